package timing;

import java.util.concurrent.TimeUnit;

import clock.TimeSources;

// a time span measured from when it was made, in its unit
public final class TimeWindow {
    public final TimeSources source;
    public final TimeUnit unit;
    public final long start;

    public TimeWindow(TimeSources source, TimeUnit unit) {
        this.source = source;
        this.unit = unit;
        // Read once at construction, so the span counts from here.
        this.start = source.nanos();
    }
}
