/*
 * Applies a linear fade-in at the start and fade-out at the end of a 16-bit stereo stream, placing
 * each buffer in the whole stream by the AudioBufferPool's byte counts. flush turns fade durations
 * in seconds into byte lengths, and isActive is false while both are zero. queueInput copies the
 * input to a reusable scratch buffer, rewrites samples inside either fade region with clamped
 * gain, and exposes scratch as output.
 */
package app.soundfx.session;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import app.decoder.AudioBufferPool;
import v4.DensityUtils;

public final class FadeProcessor implements AudioProcessor {
    public int fadeInBytes;
    public float fadeInSeconds;
    public int fadeOutBytes;
    public float fadeOutSeconds;
    public float gainBase;
    public float gainOffset;
    public float gainScale;
    public float gainSlope;
    public int frameSize;
    public ByteBuffer output;
    public ByteBuffer scratch;
    public int sampleRate;

    @Override
    public final AudioFormat2 configure(AudioFormat2 inputFormat) {
        this.sampleRate = inputFormat.sampleRate;
        this.frameSize = inputFormat.channelCount * inputFormat.bytesPerFrame;
        return new AudioFormat2(inputFormat);
    }

    @Override
    public final void flush() {
        float sampleRate = this.sampleRate;
        // Seconds to whole frames to bytes: 0.5 s at 44100 Hz with frameSize 4 gives 22050 frames,
        // 88200 bytes. Needs configure first; after reset both lengths become 0.
        this.fadeInBytes = ((int) (this.fadeInSeconds * sampleRate)) * this.frameSize;
        this.fadeOutBytes = ((int) (this.fadeOutSeconds * sampleRate)) * this.frameSize;
    }

    @Override
    public final ByteBuffer getOutput() {
        return this.output;
    }

    @Override
    public final boolean isActive() {
        return (this.fadeInBytes == 0 && this.fadeOutBytes == 0) ? false : true;
    }

    @Override
    public final void queueEndOfStream() {
    }

    @Override
    public final void queueInput(ByteBuffer byteBuffer, AudioBufferPool audioBufferPool) {
        int remaining = byteBuffer.remaining();
        // Stream byte offset just past this buffer; startPosition is where the buffer begins in
        // the stream.
        int endPosition = audioBufferPool.totalBytes - audioBufferPool.remainingBytes;
        int fadeInEnd = 0;
        int startPosition = endPosition - remaining;
        int fadeInBytes = this.fadeInBytes;
        int fadeOutLength = 0;
        // Buffer lies wholly after the fade-in: it is faded only if its end reaches the last
        // fadeOutBytes of the stream, covering at most the whole buffer.
        if (startPosition > fadeInBytes) {
            int fadeOutBytes = this.fadeOutBytes;
            if (endPosition >= audioBufferPool.totalBytes - fadeOutBytes) {
                fadeOutLength = Math.min(endPosition - (audioBufferPool.totalBytes - fadeOutBytes), remaining);
            } else {
                // Outside both fade regions: the input passes through unchanged
                this.output = byteBuffer;
                return;
            }
        } else if (endPosition > fadeInBytes) {
            fadeInEnd = fadeInBytes - startPosition;
            int fadeOutBytes = this.fadeOutBytes;
            if (endPosition > audioBufferPool.totalBytes - fadeOutBytes) {
                fadeOutLength = Math.min(endPosition - (audioBufferPool.totalBytes - fadeOutBytes), remaining);
            }
        } else {
            fadeInEnd = remaining;
        }
        if (this.scratch.capacity() < byteBuffer.capacity()) {
            this.scratch = ByteBuffer.allocate(byteBuffer.capacity());
        } else {
            ((Buffer) this.scratch).clear();
        }
        int position = byteBuffer.position();
        // put advances the input to its limit; resetting limit and position afterwards restores
        // the input so its array can be read from the original position.
        this.scratch.put(byteBuffer);
        ((Buffer) byteBuffer).limit(byteBuffer.position());
        ((Buffer) byteBuffer).position(position);
        // Fade-in runs only when more than one 4-byte frame falls in it.
        if (fadeInEnd > 4) {
            ByteBuffer scratch = this.scratch;
            byte[] input = byteBuffer.array();
            byte[] out = scratch.array();
            int offset = byteBuffer.position();
            // 16-bit stereo frames: left sample at offset, right sample at offset + 2
            while (offset < fadeInEnd) {
                int rightLow = offset + 2;
                int rightHigh = offset + 3;
                // With the reset values gainSlope 1 and gainOffset 0, gain climbs linearly from 0:
                // stream byte 44100 of an 88200-byte fade-in gives 0.5.
                float ramp = (float) (startPosition + offset) / this.fadeInBytes * this.gainSlope;
                float gain = this.gainOffset + ramp;
                float left = DensityUtils.bytesToShort(input[offset + 1], input[offset]) * gain;
                DensityUtils.writeShort(left > 32767.0f ? Short.MAX_VALUE : left < -32768.0f ? Short.MIN_VALUE : (short) left, out, offset);
                float right = DensityUtils.bytesToShort(input[rightHigh], input[rightLow]) * gain;
                DensityUtils.writeShort(right > 32767.0f ? Short.MAX_VALUE : right < -32768.0f ? Short.MIN_VALUE : (short) right, out, rightLow);
                offset += 4;
            }
        }
        if (fadeOutLength > 4) {
            int totalBytes = audioBufferPool.totalBytes;
            ByteBuffer scratch = this.scratch;
            byte[] input = byteBuffer.array();
            byte[] out = scratch.array();
            int limit = byteBuffer.limit();
            // Drops a partial trailing frame so the loop covers whole 4-byte frames ending at
            // limit.
            int partialFrame = fadeOutLength % 4;
            if (partialFrame != 0) {
                fadeOutLength -= partialFrame;
            }
            int fadeOutStart = endPosition - fadeOutLength;
            int offset = limit - fadeOutLength;
            while (offset < limit) {
                int rightLow = offset + 2;
                int rightHigh = offset + 3;
                // ratio is bytes left to the stream end over fadeOutBytes, falling from 1 towards
                // 0; with gainBase 0 and gainScale 1 gain equals ratio, so 44100 bytes before the
                // end of an 88200-byte fade gives 0.5.
                float ratio = (float) (totalBytes - fadeOutStart - (offset - (limit - fadeOutLength))) / this.fadeOutBytes;
                float gainScale = this.gainScale;
                float gain = 1.0f - this.gainBase - gainScale + ratio * gainScale;
                float left = DensityUtils.bytesToShort(input[offset + 1], input[offset]) * gain;
                DensityUtils.writeShort(left > 32767.0f ? Short.MAX_VALUE : left < -32768.0f ? Short.MIN_VALUE : (short) left, out, offset);
                float right = DensityUtils.bytesToShort(input[rightHigh], input[rightLow]) * gain;
                DensityUtils.writeShort(right > 32767.0f ? Short.MAX_VALUE : right < -32768.0f ? Short.MIN_VALUE : (short) right, out, rightLow);
                offset += 4;
            }
        }
        ((Buffer) this.scratch).position(0);
        ((Buffer) this.scratch).limit(remaining);
        // Output is the scratch copy limited to the input's byte count.
        this.output = this.scratch;
    }

    @Override
    public final void reset() {
        // Defaults leave both fade lengths 0, so the processor stays inactive until fade seconds
        // are set and flush runs.
        this.sampleRate = 0;
        this.frameSize = 0;
        this.fadeInSeconds = 0.0f;
        this.fadeOutSeconds = 0.0f;
        this.gainSlope = 1.0f;
        this.gainOffset = 0.0f;
        this.gainScale = 1.0f;
        this.gainBase = 0.0f;
        this.fadeInBytes = 0;
        this.fadeOutBytes = 0;
        this.output = null;
        // Zero-capacity scratch forces allocation on the first faded buffer.
        this.scratch = AudioProcessor.EMPTY_BUFFER;
    }
}
