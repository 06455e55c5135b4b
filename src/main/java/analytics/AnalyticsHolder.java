package analytics;

import events.EventTracker;

public final class AnalyticsHolder {
    /**
     * All four fields are one tracker, so every name reaches the same state.
     */
    public static final EventTracker analytics = new EventTracker();
    public static final EventTracker tracker = analytics;
    public static final EventTracker logger = analytics;
    public static final EventTracker instance = analytics;

    private AnalyticsHolder() {
    }
}
