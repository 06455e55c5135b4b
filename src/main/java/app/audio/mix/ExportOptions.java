package app.audio.mix;

import android.os.Handler;
import android.os.Looper;

import app.ffmpeg.StatisticsListener;

/**
 * Export settings shared between the mixing thread and the main thread. The volatile fields are
 * written by the mixer and read by the progress handler.
 */
public final class ExportOptions {
    public final int sampleRate = 48000;
    public final int channels = 2;
    public final int channelMaskCount = 2;
    /**
     * 19200 bytes is 4800 frames of 4 bytes each.
     */
    public final int chunkSize = 19200;
    public final byte[] chunkBuffer = new byte[chunkSize];
    public byte[][] mixBuffers;
    public volatile long written;
    public volatile int leadingSilence;
    public volatile boolean cancelled;
    public final Handler handler;

    public ExportOptions(StatisticsListener listener) {
        this.handler = new Handler(Looper.getMainLooper(), msg -> {
            // Converts leadingSilence from ms to bytes. For example, 1000 ms gives 1000 * 48000 /
            // 1000 * 2 * 2 = 192000. Progress is capped at 100 and is not reported while the total
            // is 0.
            long total = (long) leadingSilence * sampleRate / 1000 * channels * channelMaskCount;
            if (total > 0) {
                listener.onStatistics((int) Math.min(100, written * 100 / total), written);
            }
            return true;
        });
    }
}
