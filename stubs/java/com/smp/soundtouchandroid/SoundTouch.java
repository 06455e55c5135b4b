// Stand-in for SoundTouch-android (com.smp.soundtouchandroid.SoundTouch, native libsoundtouch), which is
// not served: a Java resampler (pitch) followed by a WSOLA time-stretch (tempo) on 16-bit interleaved PCM.
// c(...) creates, d puts bytes, b receives bytes, a clears, f sets tempo, e sets pitch in semitones.
package com.smp.soundtouchandroid;

import java.util.ArrayList;
import java.util.List;

public final class SoundTouch {
    public static final List<SoundTouch> c = new ArrayList<>();
    private static final int FRAME = 1024, HOP = FRAME / 2, SEARCH = 256;

    private final int channels;
    private float tempo = 1f, semitones;
    private float[] resampled = new float[0];
    private int resampledCount;
    private float[] out = new float[0];
    private int outCount;
    private float[] overlap;
    private final float[] window = new float[FRAME];
    private double resamplePos;
    private float[] lastFrame;
    private double stretchPos;
    private int prevStart = -1;

    private SoundTouch(int channels) {
        this.channels = channels;
        for (int i = 0; i < FRAME; i++) window[i] = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / FRAME));
        overlap = new float[HOP * channels];
        lastFrame = new float[channels];
    }

    /**
     * sampleRate and bytesPerSample are ignored: input is always read as 16-bit PCM with fixed
     * frame sizes, while the native library is set up with both.
     */
    public static SoundTouch c(float tempo, int channels, float semitones, int sampleRate, int bytesPerSample) {
        SoundTouch st;
        synchronized (c) {
            st = c.isEmpty() ? null : c.remove(c.size() - 1);
        }
        if (st == null || st.channels != channels) st = new SoundTouch(channels);
        st.f(tempo);
        st.e(semitones);
        return st;
    }

    public void f(float tempo) {
        this.tempo = tempo;
    }

    public void e(float semitones) {
        this.semitones = semitones;
    }

    public void a() {
        resampledCount = 0;
        outCount = 0;
        resamplePos = 0;
        stretchPos = 0;
        prevStart = -1;
        java.util.Arrays.fill(overlap, 0f);
        java.util.Arrays.fill(lastFrame, 0f);
        hasLast = false;
    }

    private boolean hasLast;

    public void d(byte[] data, int length) {
        int frames = length / (2 * channels);
        double ratio = Math.pow(2, semitones / 12.0);
        float[] in = new float[frames * channels];
        for (int i = 0; i < in.length; i++) in[i] = (short) ((data[2 * i] & 255) | (data[2 * i + 1] << 8));
        if (ratio == 1.0) {
            append(in, frames);
        } else {
            int produced = 0;
            float[] res = new float[((int) (frames / ratio) + 2) * channels];
            while (true) {
                int i0 = (int) Math.floor(resamplePos);
                if (i0 + 1 >= frames) break;
                float t = (float) (resamplePos - i0);
                for (int ch = 0; ch < channels; ch++) {
                    float a = i0 < 0 ? lastFrame[ch] : in[i0 * channels + ch];
                    float b = in[(i0 + 1) * channels + ch];
                    res[produced * channels + ch] = a + (b - a) * t;
                }
                produced++;
                resamplePos += ratio;
            }
            resamplePos -= frames;
            if (frames > 0) System.arraycopy(in, (frames - 1) * channels, lastFrame, 0, channels);
            append(res, produced);
        }
        stretch((float) (tempo / ratio));
    }

    private void append(float[] src, int frames) {
        int need = (resampledCount + frames) * channels;
        if (resampled.length < need) resampled = java.util.Arrays.copyOf(resampled, need * 2);
        System.arraycopy(src, 0, resampled, resampledCount * channels, frames * channels);
        resampledCount += frames;
    }

    private void stretch(float stretchTempo) {
        double hopIn = HOP * stretchTempo;
        while (true) {
            int nominal = (int) Math.round(stretchPos);
            int lo = Math.max(0, nominal - SEARCH), hi = nominal + SEARCH;
            if (hi + FRAME > resampledCount) break;
            int start = nominal;
            if (prevStart >= 0 && stretchTempo != 1f) {
                int natural = prevStart + HOP;
                double best = -Double.MAX_VALUE;
                for (int s = lo; s <= hi; s += 2) {
                    double corr = 0;
                    for (int i = 0; i < HOP; i += 4) {
                        int a = (s + i) * channels, b = (natural + i) * channels;
                        corr += resampled[a] * resampled[b] * window[i];
                    }
                    if (corr > best) {
                        best = corr;
                        start = s;
                    }
                }
            }
            int need = (outCount + HOP) * channels;
            if (out.length < need) out = java.util.Arrays.copyOf(out, need * 2);
            for (int i = 0; i < HOP; i++) {
                for (int ch = 0; ch < channels; ch++) {
                    out[(outCount + i) * channels + ch] = overlap[i * channels + ch] + resampled[(start + i) * channels + ch] * window[i];
                    overlap[i * channels + ch] = resampled[(start + HOP + i) * channels + ch] * window[HOP + i];
                }
            }
            outCount += HOP;
            prevStart = start;
            stretchPos += hopIn;
        }
        int drop = Math.max(0, Math.min((int) stretchPos - SEARCH, prevStart));
        if (drop > 0) {
            System.arraycopy(resampled, drop * channels, resampled, 0, (resampledCount - drop) * channels);
            resampledCount -= drop;
            stretchPos -= drop;
            prevStart -= drop;
        }
    }

    public int b(byte[] dest) {
        int frames = Math.min(outCount, dest.length / (2 * channels));
        int n = frames * channels;
        for (int i = 0; i < n; i++) {
            float v = out[i];
            int s = v > 32767f ? 32767 : v < -32768f ? -32768 : Math.round(v);
            dest[2 * i] = (byte) s;
            dest[2 * i + 1] = (byte) (s >> 8);
        }
        System.arraycopy(out, n, out, 0, outCount * channels - n);
        outCount -= frames;
        return n * 2;
    }
}
