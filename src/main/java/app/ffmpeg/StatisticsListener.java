package app.ffmpeg;

public interface StatisticsListener {
    /**
     * FfmpegBatch.init assigns one listener to every task in its batch.
     */
    void onStatistics(int time, long size);
}
