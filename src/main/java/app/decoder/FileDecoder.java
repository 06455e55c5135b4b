package app.decoder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads WAV or raw PCM. Output is in the requested channel count, and the file's sample width is
 * taken as bytesPerSample.
 */
public final class FileDecoder extends AudioInput {
    public final RandomAccessFile file;
    public final int fileChannels;
    // the fmt chunk's format tag (1: PCM), sample rate and bits per sample; 0 when the file has none
    public int fileFormat, fileRate, fileBits;
    public long dataOffset, dataLength;
    public byte[] monoScratch = new byte[0];

    public FileDecoder(String path, int sampleRate, int channelCount, int bytesPerSample) throws IOException {
        super(sampleRate, channelCount, bytesPerSample);
        file = new RandomAccessFile(path, "r");
        byte[] head = new byte[12];
        file.readFully(head);
        int channels = channelCount;
        // Checks for a RIFF/WAVE header. Any other file is read whole as raw PCM in the requested
        // channel count.
        if (head[0] == 'R' && head[8] == 'W') {
            byte[] chunk = new byte[8];
            // Walks the chunks until "data" is found. Without a data chunk, dataLength stays 0 and
            // every read ends at once.
            while (file.getFilePointer() + 8 <= file.length()) {
                file.readFully(chunk);
                long size = le(chunk, 4, 4);
                String id = new String(chunk, 0, 4, "US-ASCII");
                if (id.equals("fmt ")) {
                    // The fmt chunk must be at least 16 bytes, since the bits-per-sample field
                    // sits at offset 14.
                    byte[] fmt = new byte[(int) size];
                    file.readFully(fmt);
                    fileFormat = (int) le(fmt, 0, 2);
                    channels = (int) le(fmt, 2, 2);
                    fileRate = (int) le(fmt, 4, 4);
                    fileBits = (int) le(fmt, 14, 2);
                    // Chunk bodies are padded to an even size, so an odd size is followed by one
                    // pad byte.
                    if ((size & 1) != 0) file.skipBytes(1);
                } else if (id.equals("data")) {
                    dataOffset = file.getFilePointer();
                    // Clipped to the file length so a truncated file is not read past its end.
                    dataLength = Math.min(size, file.length() - dataOffset);
                    break;
                } else {
                    file.seek(file.getFilePointer() + size + (size & 1));
                }
            }
        } else {
            dataLength = file.length();
        }
        fileChannels = channels;
    }

    public static long le(byte[] b, int off, int n) {
        long v = 0;
        // Unsigned little-endian value of n bytes starting at off.
        for (int i = n - 1; i >= 0; i--) v = (v << 8) | (b[off + i] & 255);
        return v;
    }

    @Override
    public void position(long bytePosition) throws IOException {
        // Scales an output byte position to the file's channel count. For example, position 400 in
        // stereo output over a mono file maps to 200.
        long pos = bytePosition * fileChannels / channelCount;
        file.seek(dataOffset + Math.min(pos, dataLength));
    }

    @Override
    public int readBytes(byte[] out, int offset, int length) throws IOException {
        long left = dataOffset + dataLength - file.getFilePointer();
        if (left <= 0) return -1;
        if (fileChannels == channelCount) {
            return file.read(out, offset, (int) Math.min(length, left));
        }
        int frames = length / frameSize();
        // Reads whole file frames for the requested output frames. For example, 400 bytes of
        // stereo 16-bit output from a mono file reads 200 bytes.
        int want = (int) Math.min((long) frames * fileChannels * bytesPerSample, left);
        if (monoScratch.length < want) monoScratch = new byte[want];
        int got = file.read(monoScratch, 0, want);
        if (got <= 0) return -1;
        int inFrame = fileChannels * bytesPerSample;
        int n = got / inFrame;
        for (int i = 0; i < n; i++) {
            for (int c = 0; c < channelCount; c++) {
                // Output channel c takes file channel c, and the last file channel fills the rest.
                // Mono is duplicated, and extra file channels are dropped.
                int src = i * inFrame + Math.min(c, fileChannels - 1) * bytesPerSample;
                System.arraycopy(monoScratch, src, out, offset + (i * channelCount + c) * bytesPerSample, bytesPerSample);
            }
        }
        // A partial frame at the end of the read is not returned.
        return n * frameSize();
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
