package chord;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.chord.ChordProgressView;

public interface ChordProgressListener {
    /**
     * The reporting view is passed, so one listener can serve several views.
     */
    void onChordProgress(ChordProgressView view, int index, ChordProgress progress, boolean isSelected);
}
