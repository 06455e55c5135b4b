package app.decoder;

/**
 * Byte counts for the configured range: its total length and what is still unread.
 */
public final class AudioBufferPool {
    public int totalBytes;
    public int remainingBytes;
}
