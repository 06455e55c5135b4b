/*
 * A loop window in milliseconds: a fixed start and single-loop duration, with a repeat count
 * starting at 1.
 */
package app.mix;

public final class RepeatRange {
    public final int start;
    public final int duration;
    public float rate;

    public RepeatRange(int start, int duration) {
        this.start = start;
        this.duration = duration;
        this.rate = 1.0f;
    }
}
