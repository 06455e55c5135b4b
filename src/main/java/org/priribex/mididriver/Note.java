/*
 * One note value with a duration and a start offset, tied to the chapter it belongs to, whose
 * start and length bound how much of the note is visible.
 */
package org.priribex.mididriver;

public class Note {
    private byte node;
    private final Chapter chapter;
    private int durationMs;
    private int startOffsetMs;

    public Note(byte node, int durationMs, int startOffsetMs, Chapter chapter) {
        this.node = node;
        this.durationMs = durationMs;
        this.startOffsetMs = startOffsetMs;
        this.chapter = chapter;
    }

    public Note copy(Chapter chapter) {
        return new Note(this.node, this.durationMs, this.startOffsetMs, chapter);
    }

    /**
     * Offset relative to the chapter start: a start offset of 1500 in a chapter starting at 1000
     * gives 500.
     */
    public int getAbsStartOffsetMs() {
        return this.startOffsetMs - this.chapter.getStartMs();
    }

    public Chapter getChapter() {
        return this.chapter;
    }

    public byte getNode() {
        return this.node;
    }

    public int getStartOffsetMs() {
        return this.startOffsetMs;
    }

    /**
     * With chapter start 1000 and duration 2000, a note at 2500 lasting 1000 shows 500; a note
     * starting before 1000 or at 3500 shows 0.
     */
    public int getViewDurationMs() {
        int i = this.startOffsetMs;
        if (i < this.chapter.getStartMs()) {
            return 0;
        }
        return Math.max(0, Math.min(this.durationMs, (this.chapter.getStartMs() + this.chapter.getDurationMs()) - i));
    }

    public void setDurationMs(int durationMs) {
        this.durationMs = durationMs;
    }

    public void setNode(byte node) {
        this.node = node;
    }

    public void setStartOffsetMs(int startOffsetMs) {
        this.startOffsetMs = startOffsetMs;
    }
}
