package app.decoder;

import java.nio.ByteBuffer;

/**
 * After read(), output points at data. type is 3 on the last chunk of the range and 0 otherwise.
 */
public final class AudioBuffer {
    public ByteBuffer data;
    public ByteBuffer output;
    public int type;
}
