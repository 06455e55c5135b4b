package app.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import app.task.DbQueryTask;
import app.function.Callable2;
import callback.ResultCallback;

/**
 * Measures output-to-input delay by playing a 1 kHz tone and finding it in the microphone
 * recording.
 */
public final class LatencyTester {
    public static final int SAMPLE_RATE = 48000;
    public static final int TONE_MS = 50;
    public static final int LISTEN_MS = 1000;

    public final kotlin.jvm.functions.Function0 onStarted;
    public final ResultCallback onResult;
    public final ResultCallback onError;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArrayList<Short> recordBuffer = new ArrayList<>();
    public AudioRecord recorder;
    public AudioTrack playbackTrack;
    public Thread recordThread;
    public Thread playThread;
    public volatile boolean running;
    public volatile boolean playing;
    public long recordStartTime;
    public long playbackStartTime;

    public LatencyTester(kotlin.jvm.functions.Function0 onStarted, ResultCallback onResult, ResultCallback onError) {
        this.onStarted = onStarted;
        this.onResult = onResult;
        this.onError = onError;
    }

    public final void start() {
        // Any previous run is released first, so each start creates a new recorder and track.
        stop();
        try {
            if (recorder == null) {
                // The buffer is at least 8192 bytes, or the platform minimum if that is larger.
                int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096 * 2);
                recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            }
            if (playbackTrack == null) {
                int size = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
                playbackTrack = new AudioTrack.Builder()
                        .setAudioFormat(new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO).setSampleRate(SAMPLE_RATE).build())
                        .setTransferMode(AudioTrack.MODE_STREAM).setBufferSizeInBytes(size).build();
            }
        } catch (Exception e) {
            onError.invoke(String.valueOf(e.getMessage()));
            return;
        }
        // Construction can return without error yet leave the recorder uninitialized.
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            onError.invoke("录音器未正确初始化");
            return;
        }
        // The buffer is cleared before running is set, so recording starts from empty.
        recordBuffer.clear();
        running = true;
        Callable2 onDetect = () -> {
            if (onStarted != null) {
                onStarted.invoke();
            }
            return new DbQueryTask(this, 11).invoke();
        };
        recordThread = new Thread(new com.unity3d.services.ads.operation.show.b(15, this, onDetect), "LatencyRecord");
        recordThread.start();
    }

    public final void start2() {
        start();
    }

    public final void stop() {
        running = false;
        playing = false;
        Thread record = recordThread;
        // A thread cannot wait for itself to end, so it skips the join. Otherwise the wait lasts
        // at most two seconds.
        if (record != null && record != Thread.currentThread()) {
            try {
                record.join(2000);
            } catch (InterruptedException ignored) {
            }
        }
        recordThread = null;
        Thread play = playThread;
        if (play != null && play != Thread.currentThread()) {
            // The play thread is interrupted, not joined; its sleep loop ends on the interrupt.
            play.interrupt();
        }
        playThread = null;
        // When a worker thread calls stop, its own recorder or track is kept. They are released
        // only from another thread.
        if (record != Thread.currentThread() && recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (play != Thread.currentThread() && playbackTrack != null) {
            playbackTrack.release();
            playbackTrack = null;
        }
    }

    public static short[] tone() {
        // 50 ms at 48 kHz gives 2400 samples.
        int n = SAMPLE_RATE * TONE_MS / 1000;
        short[] out = new short[n];
        for (int i = 0; i < n; i++) {
            // The 1 kHz sine has amplitude 26000, about 79% of full scale.
            out[i] = (short) (Math.sin(2 * Math.PI * 1000 * i / SAMPLE_RATE) * 26000);
        }
        return out;
    }

    // Finds the tone in what was recorded; the delay is measured from the start of playback.
    public final void analyze() {
        int n = recordBuffer.size();
        short[] samples = new short[n];
        for (int i = 0; i < n; i++) {
            samples[i] = recordBuffer.get(i);
        }
        int peak = 0;
        for (short s : samples) {
            peak = Math.max(peak, Math.abs((int) s));
        }
        // A peak under 1000 counts as no tone heard.
        if (peak < 1000) {
            onError.invoke("未检测到测试音");
            return;
        }
        // The onset is the first sample reaching half the peak. The peak sample itself guarantees
        // one is found.
        int threshold = peak / 2;
        int onset = 0;
        while (onset < n && Math.abs((int) samples[onset]) < threshold) {
            onset++;
        }
        double noise = 0;
        // Noise is the loudest sample ending 1 ms (48 samples) before the onset.
        for (int i = 0; i < onset - SAMPLE_RATE / 1000; i++) {
            noise = Math.max(noise, Math.abs((int) samples[i]));
        }
        // Converts a sample index to ms: index 4800 adds 100 ms to the record start time.
        long detected = recordStartTime + onset * 1000L / SAMPLE_RATE;
        long delay = Math.max(0, detected - playbackStartTime);
        // Confidence falls toward 0 as the noise before the onset approaches the peak.
        double confidence = 100.0 * (1.0 - noise / peak);
        // Peak in dBFS; for example, 16384 gives about -6 dB.
        double db = 20 * Math.log10(peak / 32768.0);
        onResult.invoke(new LatencyResult(delay, confidence, playbackStartTime, detected, db));
    }
}
