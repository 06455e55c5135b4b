/*
 * Callbacks for mixer playback events; onReset does nothing unless overridden.
 */
package app.audio.mix;

public interface MixListener {
    void onReady();

    void onRelease();

    void onStopped();

    void onComplete();

    default void onReset() {
	}
}
