package player;

import android.media.MediaPlayer;

/**
 * Plays one preview file at a time, keeping the player while the path stays the same.
 */
public final class PreviewPlayer {
    public MediaPlayer mediaPlayer;
    public String path;
    public MediaPlayer.OnCompletionListener completionListener;
    public Object source;
    public boolean needsReset;
    public boolean active;

    public final void prepare(String path, long duration) {
        // path must not be null. The same path with a live player keeps the current playback.
        if (path.equals(this.path) && mediaPlayer != null) {
            return;
        }
        release();
        this.path = path;
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
            this.path = null;
            return;
        }
        // The listener is attached here; changing completionListener later does not reach the
        // current player.
        player.setOnCompletionListener(completionListener);
        mediaPlayer = player;
    }

    public final void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public final void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public final boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public final long getPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public final void seekTo(long position, boolean exact) {
        if (mediaPlayer != null) {
            // Exact seeks land on the closest frame; otherwise on the previous sync frame, which
            // may be earlier.
            mediaPlayer.seekTo(position, exact ? MediaPlayer.SEEK_CLOSEST : MediaPlayer.SEEK_PREVIOUS_SYNC);
        }
    }

    public final void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Cleared so the next prepare reloads even with the same path.
        path = null;
    }
}
