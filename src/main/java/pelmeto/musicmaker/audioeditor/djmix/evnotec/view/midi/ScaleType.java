package pelmeto.musicmaker.audioeditor.djmix.evnotec.view.midi;

import java.util.Arrays;

/**
 * Scale patterns as semitone offsets from the root.
 */
public enum ScaleType {
    MAJOR(new int[]{0, 2, 4, 5, 7, 9, 11}),
    MINOR(new int[]{0, 2, 3, 5, 7, 8, 10});

    public static final Companion Companion = new Companion();
    public final int[] intervals;

    ScaleType(int[] intervals) {
        this.intervals = intervals;
    }

    public static final class Companion {
        // pitch classes of the scale on the given root, in keyboard order (C first)
        public int[] getPitchClasses(ScaleType type, int root) {
            int[] result = new int[type.intervals.length];
            for (int i = 0; i < result.length; i++) {
                // Wraps into 0..11 for non-negative roots. For example, A minor (root 9) gives 9,
                // 11, 0, 2, 4, 5, 7, sorted to 0, 2, 4, 5, 7, 9, 11.
                result[i] = (root + type.intervals[i]) % 12;
            }
            Arrays.sort(result);
            return result;
        }
    }
}
