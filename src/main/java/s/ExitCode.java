package s;

/**
 * Wraps a process exit code. 0 counts as success and 255 counts as cancel.
 */
public final class ExitCode {
    public static final int SUCCESS = 0;
    public static final int CANCEL = 255;
    public final int value;

    public ExitCode(int value) {
        this.value = value;
    }

    public final boolean isValueSuccess() {
        return value == SUCCESS;
    }

    public final boolean isValueCancel() {
        return value == CANCEL;
    }

    @Override
    public final String toString() {
        return String.valueOf(value);
    }
}
