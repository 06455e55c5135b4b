package events;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import analytics.OptionalValue;
import analytics.TrackerListener;
import requests.EventRequest;

/**
 * Hands every event to each registered listener.
 */
public final class EventTracker {
    /**
     * A copy-on-write list lets listeners be added or removed while an event is being dispatched.
     */
    public final List listeners = new CopyOnWriteArrayList();
    public final List entries = new ArrayList<OptionalValue>();

    public final void track(String name, Bundle params) {
        for (TrackerListener listener : (List<TrackerListener>) listeners) {
            listener.onEvent(name, params);
        }
    }

    public final void track(EventRequest request) {
        track(request.getName(), request.getParams());
    }

    public final void report(EventRequest request) {
        track(request);
    }

    public final void log(EventRequest request) {
        track(request);
    }

    public final void logEvent(String name, Bundle params) {
        track(name, params);
    }

    // subscription funnel: step 0 = page shown, 1 = purchase clicked, 2 = purchased
    public final void track(int step, int days, String sku, String from, String source) {
        Bundle params = new Bundle();
        params.putInt("step", step);
        params.putInt("days", days);
        params.putString("sku", sku);
        params.putString("from", from);
        params.putString("source", source);
        // All funnel steps share the event name "pro_page" and differ by the "step" param.
        track("pro_page", params);
    }

    public final void logEvent(int step, int days, String sku, String from, String source) {
        track(step, days, sku, from, source);
    }
}
