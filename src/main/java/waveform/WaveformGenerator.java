/*
 * Turns audio into a fixed number of averaged peaks that are shared with a WaveformData, then
 * hands that data to a pending cache request. Paths ending in .wav, in any case, use a WavReader,
 * and the rest use a StreamReader.
 */
package waveform;

import app.audio.CacheRequest;

import media.AudioReader;

import decode.StreamReader;
import decode.WavReader;

final public class WaveformGenerator {
    final public String path;
    final public AudioReader reader;
    final public WaveformData data;
    final public int capacity;
    final public short[] peaks;
    public int filled;
    public int bucketCount;
    public long bucketSum;
    public short maxPeak;
    public long position;
    public long bucketStep;
    public long startOffset;
    public CacheRequest activeRequest;
    public boolean loaded;

    public WaveformGenerator(String path, int capacity) {
        if (path.toLowerCase().endsWith(".wav")) {
            reader = new WavReader(4);
        } else {
            StreamReader sr = new StreamReader(4);
            sr.bufferSize = 100_000L;
            reader = sr;
        }
        this.path = path;
        data = new WaveformData();
        this.capacity = capacity;
        peaks = new short[capacity];
        data.name = path;
        // This is the same array, so values that advance stores show up through data.samples.
        data.samples = peaks;
    }

    public final long advance() {
        if (filled == capacity) {
            return -1;
        }
        // For example, bucketSum 600 and bucketCount 3 give 600 / 2 / 3 = 100. A bucketCount of
        // zero throws.
        short avg = (short) (int) (bucketSum / 2 / bucketCount);
        if (avg > maxPeak) {
            maxPeak = avg;
        }
        peaks[filled++] = avg;
        bucketSum = 0;
        bucketCount = 0;
        // The frame is taken before the step. With position 0, bucketStep 512 and startOffset
        // 1000, it returns 1000 and position becomes 512.
        long frame = startOffset == -1 ? -1 : position + startOffset;
        position += bucketStep;
        return frame;
    }

    public final void attachData(WaveformData data) {
        CacheRequest activeReq = activeRequest;
        if (activeReq == null) {
            return;
        }
        // A null result drops the request's key from the cache, and anything else is submitted.
        // Either way the request is cleared, so a second call does nothing.
        if (data == null) {
            activeReq.cache.requests.remove(activeReq.key);
        } else {
            activeReq.cache.submit(activeReq.file, data.name, null, activeReq.argument, data);
        }
        activeRequest = null;
    }
}
