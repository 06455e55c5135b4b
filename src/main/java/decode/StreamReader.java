package decode;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

import media.AudioReader;

// Compressed media through MediaExtractor + MediaCodec.
public final class StreamReader extends AudioReader {
    public long bufferSize;
    public MediaExtractor extractor;
    public MediaCodec codec;
    public boolean inputDone, outputDone;
    /**
     * Holds one decoded output buffer. Bytes from pendingOffset up to pendingLength are not yet
     * returned.
     */
    public byte[] pending = new byte[0];
    public int pendingLength, pendingOffset;

    public StreamReader(int frameSize) {
        super(frameSize);
    }

    @Override
    public void open(String path) throws IOException {
        extractor = new MediaExtractor();
        // If this throws, extractor is already set, so close still releases it.
        extractor.setDataSource(path);
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            // Only the first audio track is used. The file fails with IOException if it has none.
            if (mime != null && mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                codec = MediaCodec.createDecoderByType(mime);
                codec.configure(format, null, null, 0);
                codec.start();
                return;
            }
        }
        throw new IOException("no audio track");
    }

    @Override
    public int read(byte[] out) throws IOException {
        // Decodes until there is unread data. Returns -1 only once output has ended and everything
        // is drained.
        while (pendingOffset >= pendingLength) {
            if (outputDone) {
                return -1;
            }
            decodeSome();
        }
        // Decoded samples are taken as 16-bit PCM. For stereo that is 4 bytes per frame.
        int frameBytes = channels * 2;
        // Limited by room in out and by what is decoded. With out of 4096 bytes, frameSize 4 and
        // 1000 mono bytes pending, min(1024, 500) = 500 frames.
        int frames = Math.min(out.length / frameSize, (pendingLength - pendingOffset) / frameBytes);
        byte[] part = new byte[frames * frameBytes];
        System.arraycopy(pending, pendingOffset, part, 0, part.length);
        pendingOffset += part.length;
        return toStereo(part, frames, channels, out);
    }

    public void decodeSome() {
        if (!inputDone) {
            // Waits at most 10 ms (10000 µs) for an input buffer.
            int in = codec.dequeueInputBuffer(10000);
            if (in >= 0) {
                ByteBuffer buffer = codec.getInputBuffer(in);
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    // With no samples left, an empty buffer marks end of stream for the decoder.
                    codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputDone = true;
                } else {
                    codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                    extractor.advance();
                }
            }
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int outIndex = codec.dequeueOutputBuffer(info, 10000);
        if (outIndex >= 0) {
            ByteBuffer buffer = codec.getOutputBuffer(outIndex);
            // The buffer only grows; smaller outputs reuse it.
            if (pending.length < info.size) {
                pending = new byte[info.size];
            }
            buffer.position(info.offset);
            buffer.get(pending, 0, info.size);
            // Replacing the old contents is sound only because read calls this once pending is
            // drained.
            pendingOffset = 0;
            pendingLength = info.size;
            // The codec buffer is invalid after release, so it is copied first.
            codec.releaseOutputBuffer(outIndex, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                outputDone = true;
            }
        } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            MediaFormat format = codec.getOutputFormat();
            channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        } else if (inputDone && outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            outputDone = true;
        }
    }

    @Override
    public void close() {
        // Null checks let close run after a failed or partial open.
        if (codec != null) {
            codec.release();
        }
        if (extractor != null) {
            extractor.release();
        }
    }
}
