/*
 * One undo step: its kind, the chapter it acts on, and for modifications a snapshot that undo and
 * redo swap in.
 */
package app.elrivik;

import com.evvivel.midi_fluidsynth.data.Chapter;

public final class UndoEntry {
    public final int kind;
    public final Chapter original;
    public Chapter snapshot;

    public UndoEntry(int kind, Chapter original, Chapter snapshot) {
        this.kind = kind;
        this.original = original;
        this.snapshot = snapshot;
    }
}
