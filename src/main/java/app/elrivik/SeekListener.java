package app.elrivik;

/**
 * Receives seek notifications from touches on the piano-roll's progress ruler.
 */
public interface SeekListener {
    void onSeek(int timeMs);
    void onSeekStart();
    /**
     * Optional; by default scrub positions are ignored.
     */
    default void onScrub(int timeMs) {
    }
}
