/*
 * Stops a previewed note: posted with a delay after playNote, it calls stopNote on the view's
 * player with the same note id.
 */
package app.elrivik;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.midi.ElriVikView;

public final class NotePlayTask implements Runnable {
    public final ElriVikView view;
    public final short noteId;

    public NotePlayTask(ElriVikView view, short noteId) {
        this.view = view;
        this.noteId = noteId;
    }

    @Override
    public final void run() {
        this.view.soundFontPlayer.stopNote(this.noteId);
    }
}
