/*
 * Receives the play position in milliseconds and the larger of it and startOffset.
 */
package app.audio.mix;

public interface ProgressListener {
    void onProgress(long playPosition, long loopPosition);
}
