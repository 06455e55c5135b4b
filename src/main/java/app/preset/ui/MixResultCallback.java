package app.preset.ui;

import callback.BiCallback;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;

/**
 * Clears the mix line's running state on every call, whatever path or cancel state is passed in.
 */
public final class MixResultCallback implements BiCallback {
    public final TrackEditActivity activity;
    public final int mode;

    public MixResultCallback(TrackEditActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object path, Object cancelled) {
        activity.seekGroup.getMixGroupView().setMixLineRunning(false);
        return null;
    }
}
