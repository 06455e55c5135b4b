/*
 * Contract for one audio stage: configure maps formats, queueInput consumes a buffer with its
 * pool, getOutput returns the result.
 */
package app.soundfx.session;

import java.nio.ByteBuffer;

import app.decoder.AudioBufferPool;

public interface AudioProcessor {
    /**
     * Zero-capacity buffer processors start from, so their first queueInput allocates.
     */
    public static final ByteBuffer EMPTY_BUFFER = ByteBuffer.allocate(0);

    AudioFormat2 configure(AudioFormat2 audioFormat2);

    void flush();

    ByteBuffer getOutput();

    boolean isActive();

    void queueEndOfStream();

    void queueInput(ByteBuffer byteBuffer, AudioBufferPool audioBufferPool);

    void reset();

    default void onStart() {
    }
}
