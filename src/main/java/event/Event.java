package event;

import analytics.AnalyticsHolder;

public final class Event {
    private Event() {
    }

    /**
     * Logs the event with one "value" param.
     */
    public static void log(String name, String value) {
        AnalyticsHolder.logger.log(new EventBuilder(name).put("value", value).build());
    }
}
