package decode;

import java.io.IOException;
import java.io.RandomAccessFile;

import media.AudioReader;

public final class WavReader extends AudioReader {
    public RandomAccessFile file;
    public long dataEnd;
    public byte[] scratch = new byte[0];

    public WavReader(int frameSize) {
        super(frameSize);
    }

    @Override
    public void open(String path) throws IOException {
        file = new RandomAccessFile(path, "r");
        byte[] head = new byte[12];
        file.readFully(head);
        // Only bytes 0, 1 and 8 of the RIFF/WAVE header are checked.
        if (head[0] != 'R' || head[1] != 'I' || head[8] != 'W') {
            throw new IOException("not a WAV file");
        }
        byte[] chunk = new byte[8];
        // Walks the chunks. Each has a 4-byte ASCII id and a 4-byte little-endian size. Bytes 10
        // 00 00 00 mean 16.
        while (file.getFilePointer() + 8 <= file.length()) {
            file.readFully(chunk);
            long size = (chunk[4] & 0xffL) | (chunk[5] & 0xffL) << 8 | (chunk[6] & 0xffL) << 16 | (chunk[7] & 0xffL) << 24;
            String id = new String(chunk, 0, 4, "US-ASCII");
            if (id.equals("fmt ")) {
                byte[] fmt = new byte[(int) size];
                file.readFully(fmt);
                // fmt layout: channels at offset 2, sample rate at 4, bits per sample at 14. Only
                // 16-bit is accepted.
                channels = (fmt[2] & 0xff) | (fmt[3] & 0xff) << 8;
                sampleRate = (fmt[4] & 0xff) | (fmt[5] & 0xff) << 8 | (fmt[6] & 0xff) << 16 | (fmt[7] & 0xff) << 24;
                int bits = (fmt[14] & 0xff) | (fmt[15] & 0xff) << 8;
                if (bits != 16) {
                    throw new IOException("unsupported WAV: " + bits + " bit");
                }
                // Chunks are padded to an even length.
                if ((size & 1) != 0) {
                    file.skipBytes(1);
                }
            } else if (id.equals("data")) {
                // The end is clipped to the file length, so a declared size past the end does not
                // make reads overrun. fmt must come before data, or channels keeps its earlier
                // value.
                dataEnd = Math.min(file.getFilePointer() + size, file.length());
                return;
            } else {
                // Unknown chunks are skipped with their pad byte.
                file.seek(file.getFilePointer() + size + (size & 1));
            }
        }
        throw new IOException("no data chunk");
    }

    @Override
    public int read(byte[] out) throws IOException {
        int frames = out.length / frameSize;
        long left = dataEnd - file.getFilePointer();
        // With out of 4096 bytes and frameSize 4 there are 1024 frames, so mono asks for 2048
        // bytes, or less if the data ends sooner.
        int want = (int) Math.min((long) frames * channels * 2, left);
        // Rounds down to whole frames. A trailing partial frame is never read and ends the stream
        // with -1.
        want -= want % (channels * 2);
        if (want <= 0) {
            return -1;
        }
        if (scratch.length < want) {
            scratch = new byte[want];
        }
        file.readFully(scratch, 0, want);
        return toStereo(scratch, want / (channels * 2), channels, out);
    }

    @Override
    public void close() {
        // A failure on close is ignored.
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException ignored) {
        }
    }
}
