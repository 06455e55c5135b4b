/*
 * Accumulates averaged levels into a short array with one slot per bucket, which grows by 30 slots
 * as needed.
 */
package waveform;

public final class PeakBuffer {
    public short[] levels;
    public int bucketFill;
    public int perBucket;
    public long sum;
    public int count;
    public int index;
    public int sampleCount;
    public short maxLevel;

    public PeakBuffer() {
        levels = new short[30];
    }

    public final void flushBucket() {
        // The running total is divided by sampleCount and then by bucketFill, so both must be
        // nonzero or integer division throws. For example, sum 1200, sampleCount 2 and bucketFill
        // 3 give 600, then 200.
        long avg = sum / sampleCount;
        short peak = (short) (int) (avg / bucketFill);
        levels[index] = peak;
        count = index + 1;
        // Until the bucket is full, later calls overwrite the same slot, and maxLevel is left
        // unchanged.
        if (bucketFill >= perBucket) {
            if (peak > maxLevel) {
                maxLevel = peak;
            }
            int i = ++index;
            sum = 0;
            bucketFill = 0;
            // grow the buffer once the next index runs past its end
            if (i >= levels.length) {
                short[] grown = new short[index + 30];
                System.arraycopy(levels, 0, grown, 0, levels.length);
                levels = grown;
            }
        }
    }
}
