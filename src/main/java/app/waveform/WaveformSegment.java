package app.waveform;

// The stretch of the timeline a recording covers.
public final class WaveformSegment {
    public final int startMs;
    /**
     * Stays 0 until set. Only the start is fixed at construction.
     */
    public int durationMs;

    public WaveformSegment(int startMs) {
        this.startMs = startMs;
    }
}
