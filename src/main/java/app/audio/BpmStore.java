package app.audio;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import app.decoder.FileDecoder;

// Tempo of an audio file, found once per key and handed to the callbacks waiting for it.
public final class BpmStore {
    public final HashMap cache = new HashMap();
    public final HashMap pending = new HashMap();
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The result is cached first, then handed once to every callback waiting on the key.
     */
    public final void publish(String key, int bpm) {
        cache.put(key, Integer.valueOf(bpm));
        List listeners = (List) pending.remove(key);
        if (listeners != null) {
            for (Object listener : listeners) {
                ((IntCallback) listener).onResult(bpm);
            }
        }
    }

    // Onset-strength autocorrelation over the first minute, 10 ms frames, 60-200 BPM.
    public static int detect(String path) {
        // A missing path or file gives 0, meaning no tempo.
        if (path == null || !new File(path).isFile()) {
            return 0;
        }
        // 480 samples at 48 kHz are 10 ms, so 6000 frames cover 60 s.
        int hop = 480;
        float[] energy = new float[6000];
        int frames = 0;
        try {
            FileDecoder decoder = new FileDecoder(path, 48000, 2, 2);
            byte[] buf = new byte[hop * 4];
            try {
                decoder.position(0);
                while (frames < energy.length) {
                    int n = decoder.readBytes(buf, 0, buf.length);
                    if (n <= 0) {
                        break;
                    }
                    double sum = 0;
                    for (int i = 0; i + 1 < n; i += 2) {
                        int s = (short) ((buf[i] & 0xff) | (buf[i + 1] << 8));
                        sum += (double) s * s;
                    }
                    // n / 2 is the number of 16-bit samples actually read into this frame.
                    energy[frames++] = (float) Math.log(1 + sum / (n / 2));
                }
            } finally {
                decoder.close();
            }
        } catch (Exception e) {
            return 0;
        }
        // Under 300 frames (3 s) there is too little to correlate.
        if (frames < 300) {
            return 0;
        }
        float[] onset = new float[frames];
        for (int i = 1; i < frames; i++) {
            // Only rising energy counts as an onset.
            onset[i] = Math.max(0, energy[i] - energy[i - 1]);
        }
        int best = 0;
        double bestScore = 0;
        // Lags of 30 to 100 frames are 0.3 to 1.0 s, which is 200 down to 60 BPM.
        for (int lag = 30; lag <= 100; lag++) {
            double score = 0;
            for (int i = lag; i < frames; i++) {
                score += onset[i] * onset[i - lag];
            }
            // Dividing by the overlap count keeps longer lags from scoring lower just for having
            // fewer terms.
            score /= (frames - lag);
            // A lag must beat the best by more than 0.01%, so near-ties keep the shorter lag.
            if (score > bestScore * 1.0001) {
                bestScore = score;
                best = lag;
            }
        }
        // 6000 / lag turns frames per beat into BPM; for example, lag 50 gives 120.
        return best == 0 ? 0 : Math.round(6000f / best);
    }
}
