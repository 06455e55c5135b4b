/*
 * Holds one clip on the roll grid: its start and length in grid x units, the chapter it draws, and
 * the note blocks placed inside it.
 */
package app.elrivik;

import com.evvivel.midi_fluidsynth.data.Chapter;

import java.util.ArrayList;

public final class ClipBlock {
    public int start;
    public int length;
    public final Chapter chapter;
    public int end;
    public final ArrayList<NoteBlock> notes;

    public ClipBlock(int start, int length, Chapter chapter) {
        this.start = start;
        this.length = length;
        this.chapter = chapter;
        // End covers every loop, e.g. loop count 2.0, start 100 and length 50 give end 200.
        this.end = (int)(chapter.getLoopCount() * length) + start;
        this.notes = new ArrayList<>();
    }
}
