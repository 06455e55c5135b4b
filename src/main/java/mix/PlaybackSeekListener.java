package mix;

import app.audio.mix.MixListener;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSeekGroupView;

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
        view.setProgress(0);
    }
}
