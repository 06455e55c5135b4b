package clock;

public class TimeSources {
    /**
     * Shared instance. nanos() is monotonic, so use it for intervals and never for wall-clock
     * time.
     */
    public static final TimeSources DEFAULT = new TimeSources();

    public long nanos() {
        return System.nanoTime();
    }
}
