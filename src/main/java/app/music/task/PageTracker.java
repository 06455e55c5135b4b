package app.music.task;

import android.os.Bundle;

import java.util.ArrayList;

import analytics.AnalyticsHolder;

// Records which page or view the user is on and reports each visit as a "page_view" event.
public final class PageTracker {
    public static final PageTracker INSTANCE = new PageTracker();

    /**
     * Stack of visits, newest last. Each entry is {type, name, source class name}.
     */
    public final ArrayList<String[]> visible = new ArrayList<>();

    public final void logEvent(String type, String name, Class<?> source) {
        // source must not be null, since its class name is taken.
        String[] entry = {type, name, source.getName()};
        visible.add(entry);
        report(entry);
    }

    public final void track(String type, String name, Class<?> source) {
        logEvent(type, name, source);
    }

    public final void logView(String type, String name, Class<?> source) {
        logEvent(type, name, source);
    }

    /**
     * Drops the newest visit. Does nothing when empty.
     */
    public final void onViewRemoved() {
        if (!visible.isEmpty()) {
            visible.remove(visible.size() - 1);
        }
    }

    // the page shown again after a panel closed is visited again
    public final void refresh() {
        if (!visible.isEmpty()) {
            // Reports again without pushing, so the stack does not grow.
            report(visible.get(visible.size() - 1));
        }
    }

    private void report(String[] entry) {
        Bundle params = new Bundle();
        params.putString("type", entry[0]);
        params.putString("name", entry[1]);
        params.putString("source", entry[2]);
        AnalyticsHolder.tracker.track("page_view", params);
    }
}
