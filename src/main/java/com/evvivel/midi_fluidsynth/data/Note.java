/*
 * Represents one note with a pitch byte, a velocity, a start offset and a duration in
 * milliseconds. It is bound to one chapter for life, and copy is the way to give it another owner.
 * The view timings are computed from the chapter's current startMs and durationMs.
 */
package com.evvivel.midi_fluidsynth.data;

public class Note {
    private final Chapter chapter;
    private int durationMs;
    private byte node;
    private int startOffsetMs;
    private byte velocity;

    public Note(byte node, byte velocity, int durationMs, int startOffsetMs, Chapter chapter) {
        this.node = node;
        this.velocity = velocity;
        this.durationMs = durationMs;
        this.startOffsetMs = startOffsetMs;
        this.chapter = chapter;
    }

    public Note copy(Chapter target) {
        return new Note(this.node, this.velocity, this.durationMs, this.startOffsetMs, target);
    }

    /**
     * Measured from the chapter's start: for example, a start of 1500 with chapter startMs 1000
     * gives 500. It is negative when the note begins before the chapter.
     */
    public int getAbsStartOffsetMs() {
        return this.startOffsetMs - this.chapter.getStartMs();
    }

    public Chapter getChapter() {
        return this.chapter;
    }

    public int getDurationMs() {
        return this.durationMs;
    }

    public byte getNode() {
        return this.node;
    }

    public int getStartOffsetMs() {
        return this.startOffsetMs;
    }

    public byte getVelocity() {
        return this.velocity;
    }

    /**
     * Length of the note that falls inside the chapter window from startMs to startMs+durationMs.
     * For example, with window 1000 to 3000, a note at 2500 lasting 800 gives min(800, 500) = 500.
     * A note that starts before the window, or after its end, gives 0.
     */
    public int getViewDurationMs() {
        if (this.startOffsetMs < this.chapter.getStartMs()) {
            return 0;
        } else {
            int duration = this.durationMs;
            int endMs = this.chapter.getStartMs();
            endMs = this.chapter.getDurationMs() + endMs;
            return Math.max(0, Math.min(duration, endMs - this.startOffsetMs));
        }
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

    public void setVelocity(byte velocity) {
        this.velocity = velocity;
    }
}
