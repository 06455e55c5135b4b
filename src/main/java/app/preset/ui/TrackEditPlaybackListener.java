package app.preset.ui;

import android.widget.ImageView;

import app.audio.mix.MixListener;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

/**
 * Keeps the track editor's play buttons in sync with playback.
 *
 * <ul>
 *   <li>{@link #onReady()} — keep the screen on and show the "playing" icons.</li>
 *   <li>{@link #onRelease()} — let the screen sleep and show the "play" icons.</li>
 *   <li>{@link #onComplete()} — same as a release.</li>
 * </ul>
 */
public final class TrackEditPlaybackListener implements MixListener {
    public final TrackEditActivity activity;

    public TrackEditPlaybackListener(TrackEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReady() {
        TrackEditActivity activity = this.activity;
        // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON; onRelease clears it again.
        activity.getWindow().addFlags(128);
        activity.playButton.setImageResource(R.drawable.ic_play_pause);
        ImageView auxiliary = activity.extraButton;
        // The small secondary button is optional and updated only when present.
        if (auxiliary != null) {
            auxiliary.setImageResource(R.drawable.ic_play_pause_small);
        }
    }

    @Override
    public final void onRelease() {
        TrackEditActivity activity = this.activity;
        activity.getWindow().clearFlags(128);
        activity.playButton.setImageResource(R.drawable.ic_play_start);
        ImageView auxiliary = activity.extraButton;
        if (auxiliary != null) {
            auxiliary.setImageResource(R.drawable.ic_play_start_small);
        }
    }

    @Override
    public final void onComplete() {
        // A finished track is handled like a release, so the screen can sleep again.
        onRelease();
    }

    /**
     * Stopping leaves the icons and the keep-screen-on flag unchanged.
     */
    @Override
    public final void onStopped() {
    }
}
