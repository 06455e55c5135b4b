/*
 * Handles the undo and redo buttons, where action 0 undoes and any other value redoes. Each click
 * pops an entry from one stack, makes the seek view undo or redo, pushes the entry onto the other
 * stack, replays the change on the roll's grid when a roll is attached, and refreshes the buttons.
 */
package app.elrivik;

import android.view.View;

import com.evvivel.midi_fluidsynth.data.Chapter;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.midi.ElriVikView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSeekGroupView;

public final class UndoRedoClickListener implements View.OnClickListener {
    public final int action;
    public final MidiEditor editor;

    public UndoRedoClickListener(MidiEditor editor, int action) {
        this.action = action;
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
        case 0: {
            // Stack.pop throws EmptyStackException on an empty stack, so this relies on
            // updateUndoRedoButtons having disabled the button when the stack is empty.
            UndoEntry entry = (UndoEntry) this.editor.undoStack.pop();
            if (entry != null) {
                MidiEditor editor = this.editor;
                MixSeekGroupView seekView = editor.seekView;
                seekView.markDirty();
                seekView.undo();
                editor.redoStack.push(entry);
                ElriVikView elriVik;
                if ((elriVik = editor.elriVik) != null) {
                    Chapter original = entry.original;
                    int kind = entry.kind;
                    // 4109: a clip was added, 4108: a clip was modified
                    if (kind == 4109) {
                        RollGrid grid = elriVik.grid;
                        grid.removeClip(original);
                        elriVik.invalidate();
                    } else if (kind == 4108) {
                        // The chapter's current state is saved, the stored snapshot is written
                        // into the same chapter object, its clip is rebuilt, and the saved state
                        // becomes the new snapshot, so the same entry can flip back on redo.
                        Chapter snapshot = original.copy();
                        original.fill(entry.snapshot);
                        elriVik = editor.elriVik;
                        RollGrid grid2 = elriVik.grid;
                        grid2.removeClip(original);
                        RollGrid grid3 = elriVik.grid;
                        grid3.addClip(grid3.createClip(original));
                        elriVik.invalidate();
                        entry.snapshot = snapshot;
                    }
                }
                editor.updateUndoRedoButtons();
            }
            return;
        }
        // Any action other than 0 takes the redo path.
        default: {
            UndoEntry entry = (UndoEntry) this.editor.redoStack.pop();
            if (entry != null) {
                MidiEditor editor = this.editor;
                MixSeekGroupView seekView = editor.seekView;
                seekView.markDirty();
                seekView.redo();
                editor.undoStack.push(entry);
                ElriVikView elriVik;
                if ((elriVik = editor.elriVik) != null) {
                    Chapter original = entry.original;
                    int kind = entry.kind;
                    // Redoing an added clip rebuilds it from the original chapter and adds it back
                    // to the grid.
                    if (kind == 4109) {
                        RollGrid grid = elriVik.grid;
                        grid.addClip(grid.createClip(original));
                        elriVik.invalidate();
                    } else if (kind == 4108) {
                        Chapter snapshot = original.copy();
                        original.fill(entry.snapshot);
                        elriVik = editor.elriVik;
                        RollGrid grid2 = elriVik.grid;
                        grid2.removeClip(original);
                        RollGrid grid3 = elriVik.grid;
                        grid3.addClip(grid3.createClip(original));
                        elriVik.invalidate();
                        entry.snapshot = snapshot;
                    }
                }
                editor.updateUndoRedoButtons();
            }
            return;
        }
        }
    }
}
