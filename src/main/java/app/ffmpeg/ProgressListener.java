package app.ffmpeg;

public interface ProgressListener {
    /**
     * Receives arg1 of FfmpegBatch.onMessage as the progress value.
     */
    void onProgress(int progress);
}
