package mix;

import app.audio.mix.MixListener;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSeekGroupView;

/**
 * Only onComplete acts; ready, release and stop do nothing here.
 */
public final class PlaybackSeekListener implements MixListener {
    public final MixSeekGroupView view;

    public PlaybackSeekListener(MixSeekGroupView view) {
        this.view = view;
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onComplete() {
        // the mixer seeks to 0 itself: the view only goes back, and the play is over as the icon now shows
        view.mixAudioPlayer.trackHolder.paused = true;
        // during a take (play mode 1) the view follows the take's own clock, not the mixer
        if (view.playMode == 0) view.scrollTo(0, 0);
    }
}
