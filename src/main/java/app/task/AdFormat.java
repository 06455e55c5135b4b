package app.task;

/**
 * Immutable holder of one int, set at construction.
 */
public final class AdFormat {
    public final int a;

    public AdFormat(int a) {
        this.a = a;
    }
}
