package app.player;

import android.media.AudioTrack;

public final class AudioTrackHolder {
    public Object audioTrack;
    public boolean paused;

    /**
     * True only when not flagged paused and the AudioTrack is initialised and playing. audioTrack
     * must be null or an AudioTrack.
     */
    public final boolean canPause() {
        AudioTrack track = (AudioTrack) audioTrack;
        return !paused && track != null && track.getState() == AudioTrack.STATE_INITIALIZED
                && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    public final boolean isPlaying() {
        return canPause();
    }
}
