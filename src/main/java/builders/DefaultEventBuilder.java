package builders;

import event.EventBuilder;

public final class DefaultEventBuilder extends EventBuilder {
    public DefaultEventBuilder(String name) {
        super(name);
    }

    // caps a measured value at max so events group into a bounded set of values
    public static int bucket(int value, int max) {
        // Also clamps below at 0. For example, bucket(-5, 10) = 0 and bucket(42, 10) = 10.
        return Math.max(0, Math.min(value, max));
    }
}
