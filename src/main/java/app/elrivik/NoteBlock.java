/*
 * Ties one chapter Note to its block on the roll: start, row and length in grid units and its
 * clip, plus sizes derived from the row height.
 */
package app.elrivik;

import com.evvivel.midi_fluidsynth.data.Note;

import v4.DensityUtils;

public final class NoteBlock {
    public int startTick;
    public int row;
    public int duration;
    public final int handleWidth;
    public final int halfHeight;
    public final int quarterHeight;
    public final int threeQuarterHeight;
    public final Note note;
    public final ClipBlock clip;

    public NoteBlock(int startTick, int row, int duration, int height, Note note, ClipBlock clip) {
        this.startTick = startTick;
        this.row = row;
        this.duration = duration;
        this.handleWidth = (int)DensityUtils.dpToPx(3.0F);
        // E.g. height 40 gives 20, 10 and 30; odd height 41 also gives 20, 10 and 30 through
        // integer division.
        this.halfHeight = height / 2;
        this.quarterHeight = (height - this.halfHeight) / 2;
        this.threeQuarterHeight = this.quarterHeight + this.halfHeight;
        this.note = note;
        this.clip = clip;
    }
}
