package app.wav;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Estimates play length in milliseconds for WAV or MP3 files. Every failure gives 0, never an
 * exception.
 */
public final class DurationReader {
    private static final int[][] BITRATES = {
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    private DurationReader() {
    }

    /**
     * A missing path, a file shorter than 12 bytes, or any read error gives 0. "RIFF" followed by
     * "WA" at offset 8 picks the WAV reader; anything else is tried as MP3.
     */
    public static long read(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return 0L;
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] head = new byte[12];
            if (in.read(head) < 12) {
                return 0L;
            }
            if (head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F' && head[8] == 'W' && head[9] == 'A') {
                return readWav(in);
            }
            return readMp3(in);
        } catch (IOException e) {
            return 0L;
        }
    }

    /**
     * Little-endian 32-bit read. The result can come out negative, so callers mask it with
     * 0xffffffffL.
     */
    private static int le32(byte[] b, int o) {
        return (b[o] & 0xff) | (b[o + 1] & 0xff) << 8 | (b[o + 2] & 0xff) << 16 | (b[o + 3] & 0xff) << 24;
    }

    /**
     * Walks the chunks from offset 12. Duration is data size * 1000 / byteRate, e.g. 352800 bytes
     * at 176400 bytes/s gives 2000 ms. A data chunk met before fmt gives 0.
     */
    private static long readWav(RandomAccessFile in) throws IOException {
        long pos = 12;
        long byteRate = 0;
        byte[] chunk = new byte[8];
        while (pos + 8 <= in.length()) {
            in.seek(pos);
            in.readFully(chunk);
            long size = le32(chunk, 4) & 0xffffffffL;
            if (chunk[0] == 'f' && chunk[1] == 'm' && chunk[2] == 't') {
                byte[] fmt = new byte[16];
                in.readFully(fmt);
                byteRate = le32(fmt, 8) & 0xffffffffL;
            } else if (chunk[0] == 'd' && chunk[1] == 'a' && chunk[2] == 't' && chunk[3] == 'a') {
                // A declared size past the end of the file is cut to the bytes actually there.
                long available = in.length() - pos - 8;
                if (size > available) {
                    size = available;
                }
                return byteRate == 0 ? 0L : size * 1000L / byteRate;
            }
            // Chunks are padded to an even length, so an odd size skips one extra byte.
            pos += 8 + size + (size & 1);
        }
        return 0L;
    }

    /**
     * Counts Layer III frames and sums their samples. Once a frame has been found, the first bytes
     * that are not a valid frame header end the scan.
     */
    private static long readMp3(RandomAccessFile in) throws IOException {
        long length = in.length();
        long pos = 0;
        byte[] b = new byte[10];
        in.seek(0);
        in.readFully(b);
        if (b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
            // The ID3 size is syncsafe: 7 bits from each of four bytes, plus the 10-byte tag
            // header.
            pos = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f));
        }
        // past an ID3 tag the first frame is looked for; without one the file is MP3 only when it starts with a frame
        long limit = pos > 0 ? pos + 65536 : -1;
        long samples = 0;
        int sampleRate = 0;
        byte[] h = new byte[4];
        while (pos + 4 <= length) {
            in.seek(pos);
            in.readFully(h);
            if ((h[0] & 0xff) != 0xff || (h[1] & 0xe0) != 0xe0) {
                if (sampleRate != 0 || pos > limit) {
                    break;
                }
                pos++;
                continue;
            }
            int version = (h[1] >> 3) & 3;
            int layer = (h[1] >> 1) & 3;
            int bitrateIndex = (h[2] >> 4) & 0xf;
            int rateIndex = (h[2] >> 2) & 3;
            if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                if (sampleRate != 0 || pos > limit) {
                    break;
                }
                pos++;
                continue;
            }
            boolean mpeg1 = version == 3;
            // MPEG-2 halves the MPEG-1 rate and MPEG-2.5 quarters it, e.g. index 0 under MPEG-2
            // gives 22050.
            int rate = SAMPLE_RATES[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
            int spf = mpeg1 ? 1152 : 576;
            // e.g. MPEG-1 at 128 kbps and 44100 Hz: 144*128*1000/44100 = 417 bytes, plus 1 when
            // the padding bit is set.
            int frameLength = spf / 8 * BITRATES[mpeg1 ? 0 : 1][bitrateIndex] * 1000 / rate + ((h[2] >> 1) & 1);
            sampleRate = rate;
            samples += spf;
            pos += frameLength;
        }
        return sampleRate == 0 ? 0L : samples * 1000L / sampleRate;
    }
}
