/*
 * Links the piano roll to the mix timeline for one track. Playback progress is forwarded to the
 * roll, and addChapter, called for a clip created on the roll, stores the chapter and a copy in
 * the shared chapter store, pastes a mix item for the copy, and records an undo step. The undo and
 * redo stacks are popped by UndoRedoClickListener and their emptiness drives the two buttons.
 */
package app.elrivik;

import android.os.SystemClock;
import android.view.View;

import com.evvivel.midi_fluidsynth.data.Chapter;

import app.audio.mix.ProgressListener;
import app.mix.MixItemData;
import app.mix.Track;

import store.ChapterStore;
import store.Stores;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.midi.ElriVikView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixGroupView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSeekGroupView;

public final class MidiEditor implements ProgressListener {

    public Track model;
    /**
     * Maps each added chapter's key to the mix item pasted for its copy.
     */
    public final HashMap noteMap;
    public final ArrayList segments;
    public final MixSeekGroupView seekView;
    public ElriVikView elriVik;
    public View undoButton;
    public View redoButton;
    public final MixGroupView mixGroup;
    /**
     * Every push must be followed by updateUndoRedoButtons so the buttons match the stacks.
     */
    public final Stack undoStack;
    public final Stack redoStack;

    public MidiEditor(Track model, MixSeekGroupView seekView) {
        this.model = model;
        this.noteMap = new HashMap();
        this.segments = new ArrayList(model.segments.size());
        this.seekView = seekView;
        this.mixGroup = seekView.getMixGroupView();
        this.undoStack = new Stack();
        this.redoStack = new Stack();
    }

    @Override
    public final void onProgress(long current, long total) {
        ElriVikView elriVik = this.elriVik;
        if (elriVik != null) {
            // Progress is narrowed from long to int, so values above Integer.MAX_VALUE wrap.
            elriVik.setProgress((int) current);
        }
    }

    public final void addChapter(Chapter original) {
        this.seekView.markDirty();
        // the chapter and its copy are both stored under time-based ".mid" keys
        ChapterStore store = Stores.chapterStore;
        String key = SystemClock.elapsedRealtimeNanos() + ".mid";
        Map chapters = store.chapters;
        chapters.put(key, original);
        original.setKey(key);
        Chapter copy = original.copy();
        String ref = SystemClock.elapsedRealtimeNanos() + ".mid";
        chapters.put(ref, copy);
        copy.setKey(ref);

        // The mix item is built from the copy, while the roll and the undo entry keep the
        // original.
        MixItemData item = this.mixGroup.pasteItem(this.model, copy.getOffsetMs(), copy.getKey(), copy.getDurationMs());
        this.noteMap.put(key, item);
        // Kind 4109 makes undo remove the original's clip from the grid and redo rebuild it.
        this.undoStack.push(new UndoEntry(4109, original, null));
        this.updateUndoRedoButtons();
    }

    public final void updateUndoRedoButtons() {
        View undo = this.undoButton;
        if (undo != null) {
            undo.setEnabled(!this.undoStack.isEmpty());
        }

        View redo = this.redoButton;
        if (redo != null) {
            redo.setEnabled(!this.redoStack.isEmpty());
        }

    }
}
