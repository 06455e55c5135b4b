/*
 * Receives item play-state changes; position and lock updates are optional.
 */
package app.mix;

public interface MixPlaybackListener {
    void onItemStateChanged(int itemIndex, boolean isPlaying);

    default void onPositionChanged(int timeMs) {}

    default void onLockChanged(boolean locked) {}
}
