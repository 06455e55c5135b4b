package app.decoder;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reads a ms range of PCM as byte chunks. prepare must run before read, since read uses
 * buffer.data.
 */
public abstract class AudioInput implements Closeable {
    public final int sampleRate, channelCount, bytesPerSample;
    public final AudioBufferPool bufferPool = new AudioBufferPool();
    public final AudioBuffer buffer = new AudioBuffer();
    public int chunkSize;
    public long rangeStartBytes;

    public AudioInput(int sampleRate, int channelCount, int bytesPerSample) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.bytesPerSample = bytesPerSample;
    }

    public abstract void position(long bytePosition) throws IOException;

    public abstract int readBytes(byte[] out, int offset, int length) throws IOException;

    public final int frameSize() {
        return channelCount * bytesPerSample;
    }

    public final long msToBytes(long ms) {
        // Dividing by 1000 before multiplying keeps the result a whole number of frames. For
        // example, 10 ms at 44100 Hz stereo 16-bit gives 441 frames, which is 1764 bytes.
        return ms * sampleRate / 1000 * frameSize();
    }

    public void prepare(int chunkSize) {
        this.chunkSize = chunkSize;
        buffer.data = ByteBuffer.allocate(chunkSize);
        buffer.output = buffer.data;
    }

    public void configure(long startMs, long durationMs) throws IOException {
        rangeStartBytes = msToBytes(startMs);
        // The range must fit in an int of bytes, which is about 3.1 hours at 48 kHz stereo 16-bit.
        bufferPool.totalBytes = (int) msToBytes(durationMs);
        bufferPool.remainingBytes = bufferPool.totalBytes;
        position(rangeStartBytes);
    }

    public void seekTo(long ms) throws IOException {
        // Clamped to the range, so a seek before the start or past the end lands on the nearest
        // edge.
        long offset = Math.min(Math.max(0, msToBytes(ms)), bufferPool.totalBytes);
        bufferPool.remainingBytes = (int) (bufferPool.totalBytes - offset);
        position(rangeStartBytes + offset);
    }

    public AudioBuffer read() throws IOException {
        ByteBuffer data = buffer.data;
        data.clear();
        AudioBufferPool pool = bufferPool;
        int want = Math.min(chunkSize, pool.remainingBytes);
        int got = 0;
        // Loops because a single readBytes call may return fewer bytes than asked for. A result of
        // 0 or less ends input.
        while (got < want) {
            int n = readBytes(data.array(), got, want - got);
            if (n <= 0) break;
            got += n;
        }
        if (got < want) {
            // A short read is trimmed to whole frames. totalBytes shrinks to what actually
            // existed, so later seeks and resets stay inside it. For example, want 19200 and got
            // 1003 with 4-byte frames leaves 1000.
            got -= got % frameSize();
            pool.totalBytes -= pool.remainingBytes - got;
            pool.remainingBytes = 0;
        } else {
            pool.remainingBytes -= got;
        }
        data.limit(got);
        buffer.output = data;
        // 3 marks the last chunk once nothing remains.
        buffer.type = pool.remainingBytes == 0 ? 3 : 0;
        return buffer;
    }

    public void reset() throws IOException {
        bufferPool.remainingBytes = bufferPool.totalBytes;
        position(rangeStartBytes);
    }

    public AudioBufferPool getBufferPool() {
        return bufferPool;
    }

    @Override
    public void close() throws IOException {
    }
}
