/*
 * Receives a tempo value. A non-zero value enables the metronome button and becomes the seek
 * group's source BPM, while zero leaves both unchanged.
 */
package app.preset.ui;

import app.audio.IntCallback;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;

public final class TempoChangeListener extends IntCallback {
    public final TrackEditActivity activity;

    public TempoChangeListener(TrackEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int bpm) {
        if (bpm != 0) {
            TrackEditActivity activity = this.activity;
            activity.metronomeButton.setEnabled(true);
            activity.seekGroup.setSrcBPM(bpm);
        }
    }
}
