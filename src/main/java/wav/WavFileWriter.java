package wav;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class WavFileWriter {
    public final File file;
    public RandomAccessFile out;
    public int sampleRate, channels;
    public long dataBytes;

    public WavFileWriter(File file) {
        this.file = file;
    }

    /**
     * Truncates any existing file and reserves 44 zero bytes, which close() overwrites with the
     * real header.
     */
    public final void open(int sampleRate, int channels) throws IOException {
        this.sampleRate = sampleRate;
        this.channels = channels;
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        out = new RandomAccessFile(file, "rw");
        out.setLength(0);
        out.write(new byte[44]);
        dataBytes = 0;
    }

    /**
     * open() must come first. The running byte count feeds the header sizes.
     */
    public final void write(byte[] data, int offset, int length) throws IOException {
        out.write(data, offset, length);
        dataBytes += length;
    }

    /**
     * Sizes are known only at the end, so the header is written here. The format is 16-bit PCM:
     * 44100 Hz stereo gives byteRate 176400. A second call returns early.
     */
    public final void close() throws IOException {
        if (out == null) {
            return;
        }
        int byteRate = sampleRate * channels * 2;
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        // The RIFF size counts everything after its first 8 bytes. The int cast wraps for data
        // beyond 2^31 bytes.
        le(h, 4, (int) (36 + dataBytes));
        put(h, 8, "WAVEfmt ");
        le(h, 16, 16);
        h[20] = 1;
        // The channel count and block align each fill one byte. The high byte stays 0.
        h[22] = (byte) channels;
        le(h, 24, sampleRate);
        le(h, 28, byteRate);
        h[32] = (byte) (channels * 2);
        h[34] = 16;
        put(h, 36, "data");
        le(h, 40, (int) dataBytes);
        out.seek(0);
        out.write(h);
        out.close();
        out = null;
    }

    private static void put(byte[] h, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            h[at + i] = (byte) s.charAt(i);
        }
    }

    /**
     * Little-endian order, as the WAV header requires.
     */
    private static void le(byte[] h, int at, int v) {
        h[at] = (byte) v;
        h[at + 1] = (byte) (v >> 8);
        h[at + 2] = (byte) (v >> 16);
        h[at + 3] = (byte) (v >> 24);
    }
}
