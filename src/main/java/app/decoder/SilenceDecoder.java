package app.decoder;

import java.util.Arrays;

public final class SilenceDecoder extends AudioInput {
    public SilenceDecoder(int sampleRate, int channelCount, int bytesPerSample) {
        super(sampleRate, channelCount, bytesPerSample);
    }

    @Override
    public void position(long bytePosition) {
    }

    @Override
    public int readBytes(byte[] out, int offset, int length) {
        // Always reports the full length, so only the pool's byte count ends a silent range.
        // Seeking has nothing to move.
        Arrays.fill(out, offset, offset + length, (byte) 0);
        return length;
    }
}
