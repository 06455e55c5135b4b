package app.preset.ui;

import java.util.List;

import app.audio.ui.QualityOption;
import app.audio.ui.SaveListener;
import mixer.ConfigHolder;
import v4.DensityUtils;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;

/**
 * Mix-start callback for track edit mixing operations.
 *
 * <p>Shows a message when there are no tracks; otherwise stops the seek
 * group, marks the mix line as running and starts the mix.
 */
public final class MixStartListener implements SaveListener {

    public final TrackEditActivity activity;
    public final List tracks;
    public final int startIndex;
    public final float volume;

    /**
     * Initialize a new {@code MixStartListener} instance with the given
     * activity and mix parameters.
     *
     * @param activity   the track edit activity context
     * @param tracks     the list of tracks to mix
     * @param startIndex the start value passed on to the mix
     * @param volume     the volume value passed on to the mix
     */
    public MixStartListener(TrackEditActivity activity, List tracks, int startIndex, float volume) {
        this.activity = activity;
        this.tracks = tracks;
        this.startIndex = startIndex;
        this.volume = volume;
    }

    /**
     * The project is saved before the empty check, so it is saved even when no mix starts.
     */
    @Override
    public void onStart(String composer, String region, QualityOption soundSet) {
        int startIndex = this.startIndex;
        float volume = this.volume;

        TrackEditActivity activity = this.activity;
        activity.saveProject();

        List tracks = this.tracks;
        // An empty track list only shows a toast. Playback, the mix line and startMix are left
        // untouched.
        if (tracks.isEmpty()) {
            DensityUtils.showToast(activity.getApplication(), 2131886556);
        }
        else {
            // Playback stops and the mix line is marked running before startMix. The result goes
            // to a MixResultCallback of kind 1.
            activity.seekGroup.stopPlayback();
            activity.seekGroup.getMixGroupView().setMixLineRunning(true);
            new ConfigHolder(activity).startMix(composer, region, soundSet, tracks, startIndex, volume, new MixResultCallback(activity, 1));
        }
    }
}
