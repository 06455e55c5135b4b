package app.audio;

import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.BufferedInputStream;
import java.util.HashMap;
import java.util.List;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixItemView;

import waveform.WaveformData;
import waveform.WaveformGenerator;

/**
 * Builds waveform summaries off the main thread and gives them to the views waiting on the same
 * path.
 */
public final class WaveLoader {
    public static final int SAMPLES_PER_SECOND = 100;
    public final HashMap<String, WaveformData> waveforms = new HashMap<>();
    public final HashMap<String, String> filePaths = new HashMap<>();
    public final HashMap<String, List<MixItemView>> pendingViews = new HashMap<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final HashMap<String, CacheRequest> requests = new HashMap<>();

    public void request(String path) {
        // Each request starts its own thread. deliver then runs on the main thread through the
        // handler.
        new Thread(() -> {
            WaveformData data = generate(path);
            handler.post(() -> deliver(path, data));
        }).start();
    }

    public void deliver(String path, WaveformData data) {
        // A failed load caches nothing but still drops the waiting views.
        if (data != null) {
            waveforms.put(path, data);
        }
        List<MixItemView> views = pendingViews.remove(path);
        if (views == null || data == null) {
            return;
        }
        for (MixItemView view : views) {
            // A view recycled for another file has a different tag and is skipped.
            if (path.equals(view.getTag())) {
                view.setData(data.samples, data.peak);
            }
        }
    }

    public void submit(File file, String name, Object unused, Object argument, WaveformData data) {
        // Clears the request for name, then delivers as though it was just loaded.
        requests.remove(name);
        deliver(name, data);
    }

    // Decodes the file and averages |left| + |right| over buckets of 1/SAMPLES_PER_SECOND s.
    public static WaveformData generate(String path) {
        long ms = v4.DensityUtils.getMediaDuration(path);
        // An unknown or zero duration gives null.
        if (ms <= 0) {
            return null;
        }
        // Capacity is one bucket per 10 ms plus one; for example, a 2.5 s file gets 251.
        WaveformGenerator generator = new WaveformGenerator(path, (int) (ms * SAMPLES_PER_SECOND / 1000) + 1);
        try {
            generator.reader.open(path);
        } catch (IOException e) {
            generator.reader.close();
            return null;
        }
        // At 44100 Hz a bucket is 441 frames. It is at least 1 at very low rates.
        int perBucket = Math.max(1, generator.reader.sampleRate / SAMPLES_PER_SECOND);
        generator.bucketStep = perBucket;
        // The buffer holds eight buckets' worth of frames.
        byte[] buffer = new byte[perBucket * generator.reader.frameSize * 8];
        try {
            int n;
            loop:
            while ((n = generator.reader.read(buffer)) > 0) {
                // Each 4-byte step is read as two little-endian 16-bit channels. A trailing
                // partial step is dropped.
                for (int i = 0; i + 3 < n; i += 4) {
                    generator.bucketSum += Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8)))
                            + Math.abs((short) ((buffer[i + 2] & 0xff) | (buffer[i + 3] << 8)));
                    // Stops early only when advance returns -1 and the peak array is full.
                    if (++generator.bucketCount == perBucket && generator.advance() == -1 && generator.filled == generator.capacity) {
                        break loop;
                    }
                }
            }
            // Flushes a final partial bucket so the end of the file is kept.
            if (generator.bucketCount > 0) {
                generator.advance();
            }
        } catch (IOException e) {
            return null;
        } finally {
            generator.reader.close();
        }
        generator.loaded = true;
        WaveformData data = generator.data;
        // Trims the peaks to the buckets actually filled.
        data.samples = java.util.Arrays.copyOf(generator.peaks, generator.filled);
        data.peak = generator.maxPeak;
        return data;
    }

    public static WaveformData readWav(String path) {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(new File(path))))) {
            byte[] id = new byte[4];
            in.readFully(id);
            // Anything not starting with RIFF is rejected.
            if (!"RIFF".equals(new String(id, "US-ASCII"))) {
                return null;
            }
            // Skips the RIFF size and the form tag without checking them.
            in.skipBytes(8);
            // These defaults apply if the data chunk comes before fmt.
            int channels = 1, rate = 44100, bits = 16;
            while (true) {
                in.readFully(id);
                // WAV fields are little-endian while DataInputStream reads big-endian, hence
                // reverseBytes.
                int size = Integer.reverseBytes(in.readInt());
                String chunk = new String(id, "US-ASCII");
                if (chunk.equals("fmt ")) {
                    // Skips the 2-byte format code.
                    in.skipBytes(2);
                    channels = Short.reverseBytes(in.readShort());
                    rate = Integer.reverseBytes(in.readInt());
                    // Skips the byte rate (4 bytes) and block align (2 bytes).
                    in.skipBytes(6);
                    bits = Short.reverseBytes(in.readShort());
                    // Skips any fmt bytes beyond the standard 16.
                    in.skipBytes(size - 16);
                } else if (chunk.equals("data")) {
                    if (bits != 16) {
                        return null;
                    }
                    // At 2 bytes per sample, 88200 bytes of stereo data are 22050 frames.
                    int frames = size / (2 * channels);
                    int bucket = Math.max(1, rate / SAMPLES_PER_SECOND);
                    // Rounds up so a partial last bucket still gets a value.
                    short[] samples = new short[(frames + bucket - 1) / bucket];
                    short peak = 0;
                    for (int b = 0; b < samples.length; b++) {
                        int max = 0;
                        // The last bucket may hold fewer frames.
                        int n = Math.min(bucket, frames - b * bucket);
                        for (int f = 0; f < n; f++) {
                            for (int c = 0; c < channels; c++) {
                                // Each bucket keeps the loudest sample across all channels.
                                int v = Math.abs((int) Short.reverseBytes(in.readShort()));
                                if (v > max) {
                                    max = v;
                                }
                            }
                        }
                        // abs(-32768) is 32768, so it is clamped to 32767 to fit a short.
                        samples[b] = (short) Math.min(max, Short.MAX_VALUE);
                        if (samples[b] > peak) {
                            peak = samples[b];
                        }
                    }
                    WaveformData data = new WaveformData();
                    data.name = path;
                    data.samples = samples;
                    data.peak = peak;
                    return data;
                } else {
                    in.skipBytes(size);
                }
            }
        } catch (IOException e) {
            return null;
        }
    }
}
