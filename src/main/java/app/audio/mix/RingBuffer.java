package app.audio.mix;

/**
 * Circular byte buffer guarded by lock. One slot always stays empty, so equal positions mean empty
 * rather than full.
 */
public final class RingBuffer {
    public final Object lock = new Object();
    public final byte[] data;
    public final int capacity;
    public int readPosition, writePosition;

    public RingBuffer(int capacity) {
        this.capacity = capacity;
        data = new byte[capacity];
    }

    public final int available() {
        synchronized (lock) {
            // Adding capacity keeps the result non-negative after the write position wraps past
            // the read position.
            return (writePosition - readPosition + capacity) % capacity;
        }
    }

    public final void write(byte[] src, int length) {
        synchronized (lock) {
            // At most capacity - 1 - available() bytes fit. The rest of src is dropped without
            // notice.
            int n = Math.min(length, capacity - 1 - available());
            // The copy is split at the array end: the first part goes to the tail of data, and the
            // remainder wraps to index 0.
            int tail = Math.min(n, capacity - writePosition);
            System.arraycopy(src, 0, data, writePosition, tail);
            System.arraycopy(src, tail, data, 0, n - tail);
            writePosition = (writePosition + n) % capacity;
        }
    }

    public final void clear() {
        synchronized (lock) {
            readPosition = 0;
            writePosition = 0;
        }
    }
}
