package app.soundfx.session;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import app.decoder.AudioBufferPool;

/**
 * Scales interleaved stereo 16-bit samples by the master volume, current gain and a per-channel
 * volume.
 */
public final class VolumeProcessor implements AudioProcessor {
    public int bytesPerSample;
    public float currentGain, targetGain, volume, leftVolume, rightVolume;
    public ByteBuffer output;

    @Override
    public final AudioFormat2 configure(AudioFormat2 inputFormat) {
        return new AudioFormat2(inputFormat);
    }

    @Override
    public final void flush() {
    }

    @Override
    public final ByteBuffer getOutput() {
        return output;
    }

    @Override
    public final boolean isActive() {
        // When all factors are 1 the processor reports itself inactive, since output would equal
        // input.
        return volume * currentGain != 1f || leftVolume != 1f || rightVolume != 1f;
    }

    @Override
    public final void queueEndOfStream() {
    }

    @Override
    public final void queueInput(ByteBuffer byteBuffer, AudioBufferPool audioBufferPool) {
        int remaining = byteBuffer.remaining();
        // The output buffer grows only when a chunk is larger than it; otherwise it is reused.
        if (output.capacity() < remaining) {
            output = ByteBuffer.allocate(remaining);
        } else {
            ((Buffer) output).clear();
        }
        byte[] in = byteBuffer.array();
        byte[] out = output.array();
        int start = byteBuffer.arrayOffset() + byteBuffer.position();
        // One frame is a left sample followed by a right sample.
        int frame = bytesPerSample * 2;
        // A trailing partial frame is not scaled.
        for (int i = 0; i + frame <= remaining; i += frame) {
            float gain = volume * currentGain;
            scale(in, start + i, out, i, gain * leftVolume);
            scale(in, start + i + bytesPerSample, out, i + bytesPerSample, gain * rightVolume);
        }
        ((Buffer) output).position(0);
        ((Buffer) output).limit(remaining);
    }

    /**
     * Reads a little-endian signed sample, e.g. bytes 0x00,0x40 give 16384; times 2.5 is 40960,
     * clamped to 32767.
     */
    private static void scale(byte[] in, int from, byte[] out, int to, float gain) {
        float v = (short) ((in[from] & 255) | (in[from + 1] << 8)) * gain;
        int s = v > 32767f ? 32767 : v < -32768f ? -32768 : (int) v;
        out[to] = (byte) s;
        out[to + 1] = (byte) (s >> 8);
    }

    @Override
    public final void reset() {
        // Back to unity gain with an empty output until the next input arrives.
        currentGain = 1f;
        targetGain = 1f;
        output = AudioProcessor.EMPTY_BUFFER;
    }
}
