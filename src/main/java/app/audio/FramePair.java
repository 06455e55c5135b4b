package app.audio;

/**
 * Two int arrays, both null until assigned.
 */
public final class FramePair {
    public int[] first;
    public int[] second;
}
