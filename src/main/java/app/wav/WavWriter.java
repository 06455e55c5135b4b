package app.wav;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class WavWriter {
    private WavWriter() {
    }

    /**
     * Overwrites only the first 44 bytes with a PCM header. RIFF size is dataLength + 36. Byte
     * rate is sampleRate * blockAlign, e.g. 44100 * 2 channels * 2 bytes = 176400.
     */
    public static void writeHeader(File file, long dataLength, int sampleRate, int channels, int bytesPerSample) throws IOException {
        int blockAlign = channels * bytesPerSample;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put(new byte[]{'R', 'I', 'F', 'F'}).putInt((int) (dataLength + 36)).put(new byte[]{'W', 'A', 'V', 'E'});
        header.put(new byte[]{'f', 'm', 't', ' '}).putInt(16).putShort((short) 1).putShort((short) channels);
        header.putInt(sampleRate).putInt(sampleRate * blockAlign).putShort((short) blockAlign).putShort((short) (bytesPerSample * 8));
        header.put(new byte[]{'d', 'a', 't', 'a'}).putInt((int) dataLength);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.seek(0);
            out.write(header.array());
        }
    }
}
