package media;

import java.io.IOException;

// Decodes a file to interleaved 16-bit stereo PCM (frameSize bytes a frame).
public abstract class AudioReader {
    public final int frameSize;
    public int sampleRate;
    public int channels;

    public AudioReader(int frameSize) {
        this.frameSize = frameSize;
    }

    public abstract void open(String path) throws IOException;

    // Fills out with whole frames; returns the byte count, or -1 at the end.
    public abstract int read(byte[] out) throws IOException;

    public abstract void close();

    // Writes n source frames of srcChannels 16-bit samples at in[] as stereo frames into out[].
    public static int toStereo(byte[] in, int n, int srcChannels, byte[] out) {
        // in needs n*srcChannels*2 bytes and out needs n*4. Mono is copied to both sides; with
        // more channels only the first two are kept. For example, 10 mono frames give 40 bytes.
        for (int f = 0; f < n; f++) {
            int s = f * srcChannels * 2;
            int r = srcChannels > 1 ? s + 2 : s;
            out[f * 4] = in[s];
            out[f * 4 + 1] = in[s + 1];
            out[f * 4 + 2] = in[r];
            out[f * 4 + 3] = in[r + 1];
        }
        return n * 4;
    }
}
