/*
 * Runs a separate noise suppressor, each with its own handle, on the left and right channels of
 * 16-bit stereo PCM, in blocks of 160 frames. configure records the format, onStart lazily creates
 * both suppressors and the block buffers, queueInput cuts each input into full blocks plus a
 * shorter tail, and reset frees the handles so the next onStart builds them again. The call order
 * is configure, onStart, then queueInput.
 */
package app.soundfx.session;

import com.comone.webrtcaudio.WebRTCAudioUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

import app.decoder.AudioBufferPool;
import v4.DensityUtils;

public final class NoiseSuppressorProcessor implements AudioProcessor {
    public AudioFormat2 inputFormat;
    public short[] leftIn;
    public short[] leftOut;
    public long leftHandle;
    public WebRTCAudioUtils leftSuppressor;
    public short[] rightIn;
    public short[] rightOut;
    public long rightHandle;
    public WebRTCAudioUtils rightSuppressor;
    public ByteBuffer output;
    public boolean active;
    public int blockSize;

    @Override
    public final AudioFormat2 configure(AudioFormat2 inputFormat) {
        AudioFormat2 audioFormat2 = new AudioFormat2(inputFormat);
        this.inputFormat = audioFormat2;
        return audioFormat2;
    }

    @Override
    public final void flush() {
    }

    @Override
    public final ByteBuffer getOutput() {
        return this.output;
    }

    @Override
    public final boolean isActive() {
        return this.active;
    }

    @Override
    public final void onStart() {
        if (this.leftSuppressor == null) {
            WebRTCAudioUtils webRTCAudioUtils = new WebRTCAudioUtils();
            this.leftSuppressor = webRTCAudioUtils;
            long nsxCreate = webRTCAudioUtils.nsxCreate();
            this.leftHandle = nsxCreate;
            // Both suppressors are initialised with the configured sample rate, so configure must
            // precede onStart; after reset the rate is -1.
            this.leftSuppressor.nsxInit(nsxCreate, this.inputFormat.sampleRate);
            this.leftSuppressor.nsxSetPolicy(this.leftHandle, 2);
        }
        if (this.rightSuppressor == null) {
            WebRTCAudioUtils webRTCAudioUtils2 = new WebRTCAudioUtils();
            this.rightSuppressor = webRTCAudioUtils2;
            long nsxCreate2 = webRTCAudioUtils2.nsxCreate();
            this.rightHandle = nsxCreate2;
            this.rightSuppressor.nsxInit(nsxCreate2, this.inputFormat.sampleRate);
            this.rightSuppressor.nsxSetPolicy(this.rightHandle, 2);
        }
        if (this.leftIn == null) {
            // The suppressor works on blocks of 160 samples per channel
            this.leftIn = new short[160];
            this.rightIn = new short[160];
            this.leftOut = new short[160];
            this.rightOut = new short[160];
            AudioFormat2 audioFormat2 = this.inputFormat;
            // Block size in bytes: with 2 channels of 2 bytes it is 640.
            this.blockSize = (audioFormat2.channelCount * audioFormat2.bytesPerFrame) * 160;
        }
    }

    /**
     * Processes the frames in [start, end), at most 160 of them, writing results to the same
     * offsets of out.
     */
    public final void processBlock(byte[] input, int start, int end, byte[] out) {
        int sample = 0;
        // Splits interleaved frames into per-channel sample arrays, left from bytes offset and
        // offset + 1, right from offset + 2 and offset + 3.
        for (int offset = start; offset < end; offset += 4) {
            this.leftIn[sample] = DensityUtils.bytesToShort(input[offset + 1], input[offset]);
            this.rightIn[sample] = DensityUtils.bytesToShort(input[offset + 3], input[offset + 2]);
            sample++;
        }
        // Zero padding keeps a short tail block from carrying samples left over from the previous
        // block into the suppressor.
        Arrays.fill(this.leftIn, sample, this.leftIn.length, (short) 0);
        Arrays.fill(this.rightIn, sample, this.rightIn.length, (short) 0);
        this.leftSuppressor.nsxProcess(this.leftHandle, this.leftIn, 1, this.leftOut);
        this.rightSuppressor.nsxProcess(this.rightHandle, this.rightIn, 1, this.rightOut);
        int i = 0;
        while (true) {
            short[] leftOut = this.leftOut;
            // Only the real samples are written back; outputs for padded positions are dropped.
            if (i >= sample) {
                return;
            }
            int offset = (i * 4) + start;
            DensityUtils.writeShort(leftOut[i], out, offset);
            DensityUtils.writeShort(this.rightOut[i], out, offset + 2);
            i++;
        }
    }

    @Override
    public final void queueEndOfStream() {
    }

    @Override
    public final void queueInput(ByteBuffer byteBuffer, AudioBufferPool audioBufferPool) {
        int remaining = byteBuffer.remaining();
        // Output only ever grows, so later smaller inputs reuse it.
        if (this.output.capacity() < remaining) {
            this.output = ByteBuffer.allocate(remaining);
        } else {
            ((Buffer) this.output).clear();
        }
        byte[] array = byteBuffer.array();
        byte[] array2 = this.output.array();
        int end;
        // Full blocks: with blockSize 640 and 1500 bytes, blocks [0,640) and [640,1280) run and
        // end stops at 1920.
        for (end = this.blockSize; end <= remaining; end += this.blockSize) {
            processBlock(array, end - this.blockSize, end, array2);
        }
        // tailStart is the first unprocessed byte, 1280 in that example, leaving a 220-byte tail
        // of 55 frames.
        int tailStart = end - this.blockSize;
        if (remaining != tailStart) {
            processBlock(array, tailStart, remaining, array2);
        }
        ((Buffer) this.output).position(0);
        ((Buffer) this.output).limit(remaining);
    }

    @Override
    public final void reset() {
        this.active = false;
        this.leftIn = null;
        this.rightIn = null;
        this.leftOut = null;
        this.rightOut = null;
        this.output = AudioProcessor.EMPTY_BUFFER;
        this.inputFormat = AudioFormat2.NOT_SET;
        // Handles are freed and suppressors nulled so a later onStart creates fresh ones, and a
        // second reset frees nothing again.
        WebRTCAudioUtils webRTCAudioUtils = this.leftSuppressor;
        if (webRTCAudioUtils != null) {
            webRTCAudioUtils.nsxFree(this.leftHandle);
            this.leftSuppressor = null;
        }
        WebRTCAudioUtils webRTCAudioUtils2 = this.rightSuppressor;
        if (webRTCAudioUtils2 != null) {
            webRTCAudioUtils2.nsxFree(this.rightHandle);
            this.rightSuppressor = null;
        }
    }
}
