package app.waveform;

import android.graphics.Path;

import waveform.PeakBuffer;

// Turns the recorded peak levels into a mirrored waveform path.
public final class WaveformRenderer {
    public final PeakBuffer peaks;
    public final Path path = new Path();
    public float bucketWidth;
    public float height;

    public WaveformRenderer(PeakBuffer peaks, float bucketWidth, float height) {
        this.peaks = peaks;
        this.bucketWidth = bucketWidth;
        this.height = height;
    }

    /**
     * Holds the peak buffer's lock so its count and levels cannot change during the build.
     */
    public final void buildPaths() {
        synchronized (peaks) {
            build();
        }
    }

    /**
     * Draws the top edge left to right, then the bottom edge back, closing a shape mirrored about
     * the middle. A level of 32768 reaches the edge. An empty buffer leaves the path empty.
     */
    private void build() {
        path.reset();
        int n = peaks.count;
        if (n == 0) {
            return;
        }
        float mid = height / 2;
        float scale = mid / 32768f;
        path.moveTo(0, mid);
        for (int i = 0; i < n; i++) {
            path.lineTo(i * bucketWidth, mid - peaks.levels[i] * scale);
        }
        for (int i = n - 1; i >= 0; i--) {
            path.lineTo(i * bucketWidth, mid + peaks.levels[i] * scale);
        }
        path.close();
    }
}
