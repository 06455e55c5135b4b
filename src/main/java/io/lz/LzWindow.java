/*
 * Cyclic LZ dictionary buffer. repeatMatch copies bytes from dist + 1 back up to limit and keeps
 * the uncopied rest in pendingLen and pendingDist; full counts the bytes holding data.
 */
package io.lz;

import org.tukaani.xz.CorruptedInputException;

public final class LzWindow {
    public final byte[] buf;
    public final int dictSize;
    public int start = 0;
    public int pos = 0;
    public int full = 0;
    public int limit = 0;
    public int pendingLen = 0;
    public int pendingDist = 0;

    public LzWindow(int dictSize) {
        this.dictSize = dictSize;
        this.buf = new byte[dictSize];
    }

    public final void repeatMatch(int dist, int len)
            throws CorruptedInputException {
        // dist must point into data already written.
        if (dist < 0 || dist >= full) {
            throw new CorruptedInputException();
        }

        int left = Math.min(limit - pos, len);
        pendingLen = len - left;
        pendingDist = dist;

        int back = pos - dist - 1;
        if (back < 0) {
            // The source wraps around to the end of the cyclic buffer.
            final int copySize = Math.min(-back, left);
            System.arraycopy(buf, back + dictSize, buf, pos, copySize);
            pos += copySize;
            back = 0;
            left -= copySize;
            if (left == 0)
                return;
        }

        do {
            // Source and destination overlap when len exceeds dist + 1, so each pass copies at
            // most pos - back bytes, a gap that doubles: with dist 0 and len 5, the passes copy 1,
            // 2, then 2 bytes.
            int copySize = Math.min(left, pos - back);
            System.arraycopy(buf, back, buf, pos, copySize);
            pos += copySize;
            left -= copySize;
        } while (left > 0);

        if (full < pos) {
            full = pos;
        }
    }
}
