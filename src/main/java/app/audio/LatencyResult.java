package app.audio;

/**
 * delayMs is detection time minus playback start, never below 0. peakIntensity is in dBFS and
 * confidence is a percentage.
 */
public final class LatencyResult {
    public final long delayMs;
    public final double confidence;
    public final long playbackStartTime;
    public final long recordDetectionTime;
    public final double peakIntensity;

    public LatencyResult(long delayMs, double confidence, long playbackStartTime, long recordDetectionTime, double peakIntensity) {
        this.delayMs = delayMs;
        this.confidence = confidence;
        this.playbackStartTime = playbackStartTime;
        this.recordDetectionTime = recordDetectionTime;
        this.peakIntensity = peakIntensity;
    }
}
