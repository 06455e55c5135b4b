/*
 * Passes ruler seeks from the roll to the editor's seek view: a seek start marks it dirty and a
 * seek sets its progress in milliseconds.
 */
package app.elrivik;

public final class ElriVikSeekListener implements SeekListener {
    public final MidiEditor editor;

    public ElriVikSeekListener(MidiEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onSeek(int timeMs) {
        this.editor.seekView.setProgress(timeMs);
    }

    @Override
    public final void onSeekStart() {
        this.editor.seekView.markDirty();
    }
}
