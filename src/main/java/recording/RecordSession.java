package recording;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.NoiseSuppressor;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.mix.MixItemData;
import app.music.task.AppStateHolder;
import app.preset.ui.RecordController;
import app.waveform.WaveformRenderer;
import app.waveform.WaveformSegment;
import playback.SoundSource;
import waveform.PeakBuffer;
import wav.WavFileWriter;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixGroupView;

public final class RecordSession {
    /**
     * Every input records 16-bit PCM at this rate, and the output file is always stereo at the
     * same rate.
     */
    public static final int SAMPLE_RATE = 48000;
    /**
     * Bytes read per pass from a stereo input: 7680 / 4 = 1920 frames, which is 40 ms at 48 kHz.
     */
    public static final int CHUNK = 7680;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public RecordController listener;
    public ChannelGroup group;
    public WavFileWriter outputFile;
    public long frameCount;
    public int channels;
    public int rateKhz;
    public volatile boolean running;
    public Thread thread;

    public final void prepare(boolean noiseSuppression, List inputs, File output) throws IOException {
        ChannelGroup channelGroup = new ChannelGroup();
        for (Object o : inputs) {
            InputChannel input = (InputChannel) o;
            int mask = input.channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
            // The buffer holds at least 15360 bytes (two stereo chunks), or the platform minimum
            // if that is larger.
            int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, mask, AudioFormat.ENCODING_PCM_16BIT), CHUNK * 2);
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, mask, AudioFormat.ENCODING_PCM_16BIT, size);
            // On a failed init, this record and every slot built so far are released before the
            // exception is thrown.
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                channelGroup.release();
                throw new IOException("AudioRecord not initialized");
            }
            if (input.device != null) {
                record.setPreferredDevice(input.device);
            }
            SourceSlot slot = new SourceSlot(input, record);
            // NoiseSuppressor.create can return null, and then the slot simply records without it.
            if (noiseSuppression && NoiseSuppressor.isAvailable()) {
                slot.suppressor = NoiseSuppressor.create(record.getAudioSessionId());
                if (slot.suppressor != null) {
                    slot.suppressor.setEnabled(true);
                }
            }
            channelGroup.slots.add(slot);
        }
        group = channelGroup;
        // outputFile must be assigned before prepare. It is opened as stereo because mixInto
        // always writes 4-byte frames.
        outputFile.open(SAMPLE_RATE, 2);
    }

    /**
     * Requires prepare to have run and listener to be set.
     */
    public final void start() {
        for (Object slot : group.slots) {
            ((SourceSlot) slot).recorder.startRecording();
        }
        // Set before the thread starts, so loop does not exit on its first check.
        running = true;
        RecordController controller = listener;
        SoundSource source = controller.writer;
        // The segment starts at the writer's start time, or at 0 when there is no writer.
        controller.ioSession = new WaveformSegment(source == null ? 0 : source.startMs);
        // Cleared so that loop builds a fresh renderer for this take.
        controller.mixPlayer = null;
        thread = new Thread(this::loop, "RecordSession");
        thread.start();
    }

    public final void loop() {
        byte[] chunk = new byte[CHUNK];
        byte[] read = new byte[CHUNK];
        ChannelGroup channelGroup = group;
        WavFileWriter writer = outputFile;
        try {
            while (running) {
                int length = 0;
                // Zeroed every pass because mixInto adds into whatever is already there.
                java.util.Arrays.fill(chunk, (byte) 0);
                for (Object o : channelGroup.slots) {
                    SourceSlot slot = (SourceSlot) o;
                    // The same 1920 frames either way: 7680 bytes for stereo, 3840 for mono.
                    int stereoBytes = slot.input.channels == 2 ? CHUNK : CHUNK / 2;
                    int n = slot.recorder.read(read, 0, stereoBytes);
                    // An input with no data or an error code adds nothing this pass; the other
                    // inputs still mix.
                    if (n <= 0) {
                        continue;
                    }
                    // The longest input sets how much of chunk is written; a shorter input leaves
                    // zeros after its frames.
                    length = Math.max(length, mixInto(chunk, read, n, slot.input));
                }
                // When no input returned data, nothing is written and the loop reads again.
                if (length == 0) {
                    continue;
                }
                writer.write(chunk, 0, length);
                // 4 bytes per stereo 16-bit frame.
                frameCount += length / 4;
                RecordController controller = listener;
                SoundSource source = controller.writer;
                if (source != null) {
                    source.write(chunk, length);
                }
                PeakBuffer peaks = controller.peakBuffer;
                // perBucket 0 means the peak buffer is not ready, so peaks are skipped.
                if (peaks != null && peaks.perBucket > 0) {
                    if (controller.mixPlayer == null) {
                        // Built once per take, on the first chunk, from the pixels per second of
                        // the mix view.
                        controller.mixPlayer = new WaveformRenderer(peaks,
                                controller.mixView.getMixGroupView().timeToPixels(1000), controller.lineDetail.getHeight());
                    }
                    // Sum, fill count and flush change together under the buffer's lock.
                    synchronized (peaks) {
                        for (int i = 0; i + 3 < length; i += 4) {
                            // Adds the magnitudes of the left and right samples of each frame. A
                            // bucket is flushed after perBucket frames.
                            peaks.sum += Math.abs((short) ((chunk[i] & 0xff) | (chunk[i + 1] << 8)))
                                    + Math.abs((short) ((chunk[i + 2] & 0xff) | (chunk[i + 3] << 8)));
                            peaks.bucketFill++;
                            if (peaks.bucketFill >= peaks.perBucket) {
                                peaks.flushBucket();
                            }
                        }
                    }
                }
                if (controller.ioSession != null) {
                    // 48000 frames give 1000 ms. The product is computed in long before the cast.
                    controller.ioSession.durationMs = (int) (frameCount * 1000 / SAMPLE_RATE);
                }
                handler.post(new com.unity3d.services.ads.operation.show.c_2(controller, 15));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when running turns false or a write throws. Inputs are released before the file
        // is closed.
        channelGroup.release();
        try {
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The clip is added on the main thread.
        handler.post(this::addClip);
    }

    // Sums one input into the stereo chunk; returns the stereo byte count.
    static int mixInto(byte[] out, byte[] in, int n, InputChannel input) {
        // 4 bytes per stereo frame and 2 per mono: n = 3840 mono bytes gives 1920 frames.
        int frames = input.channels == 2 ? n / 4 : n / 2;
        for (int f = 0; f < frames; f++) {
            int l, r;
            if (input.channels == 2) {
                l = (short) ((in[f * 4] & 0xff) | (in[f * 4 + 1] << 8));
                r = (short) ((in[f * 4 + 2] & 0xff) | (in[f * 4 + 3] << 8));
            } else {
                // A mono sample goes to both sides.
                l = r = (short) ((in[f * 2] & 0xff) | (in[f * 2 + 1] << 8));
            }
            // Adds the scaled sample to what earlier inputs left and clamps it to the 16-bit range
            // rather than wrapping.
            l = clamp((short) ((out[f * 4] & 0xff) | (out[f * 4 + 1] << 8)) + Math.round(l * input.gain));
            r = clamp((short) ((out[f * 4 + 2] & 0xff) | (out[f * 4 + 3] << 8)) + Math.round(r * input.gain));
            // Written back little-endian, low byte first.
            out[f * 4] = (byte) l;
            out[f * 4 + 1] = (byte) (l >> 8);
            out[f * 4 + 2] = (byte) r;
            out[f * 4 + 3] = (byte) (r >> 8);
        }
        // Always counts stereo bytes: 1920 mono frames give 7680.
        return frames * 4;
    }

    /**
     * Limits v to -32768..32767.
     */
    static int clamp(int v) {
        return v > 32767 ? 32767 : (v < -32768 ? -32768 : v);
    }

    // The finished file becomes a clip on the recorded track, at the playhead where recording began,
    // trimmed by the measured recording delay.
    public final void addClip() {
        RecordController controller = listener;
        WavFileWriter file = outputFile;
        // 4 bytes per frame: 192000 data bytes are 48000 frames, which is 1000 ms.
        int durationMs = (int) (file.dataBytes / 4 * 1000 / SAMPLE_RATE);
        // A negative delay counts as 0.
        int delay = Math.max(0, AppStateHolder.state.recordingDelay);
        // No clip is added without a controller or transport, or when the take is no longer than
        // the delay.
        if (controller == null || controller.transport == null || durationMs <= delay) {
            return;
        }
        int startMs = controller.ioSession == null ? 0 : controller.ioSession.startMs;
        MixGroupView groupView = controller.mixView.getMixGroupView();
        int bpm = groupView.getCurrentBPM();
        // With 1000 ms recorded and a 120 ms delay, this passes 120, 880 and 1000.
        MixItemData item = groupView.createItem(file.file.getAbsolutePath(), 1.0d, bpm, bpm, 0f, 0f, 0f,
                delay, durationMs - delay, durationMs, 0, false, null, false);
        // Placed at the pixel for the time where recording began, offset from the group's point x.
        groupView.placeItem(groupView.getPointX() + groupView.timeToPixels(startMs), item, controller.transport);
        groupView.notifyDataChanged();
    }
}
