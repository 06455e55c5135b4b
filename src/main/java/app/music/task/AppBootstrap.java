package app.music.task;

import config.RemoteConfig;
import core.AppState;
import prefs.Preferences;

public final class AppBootstrap {
    /**
     * Both names refer to the one PageTracker instance.
     */
    public static final PageTracker syncLock = PageTracker.INSTANCE;
    public static final PageTracker logController = syncLock;
    private static long lastFetch;

    private AppBootstrap() {
    }

    // The other stores of the app state share the app's main preferences file.
    public static void init() {
        // Needs AppStateHolder.state with prefs set before this runs.
        AppState state = AppStateHolder.state;
        Preferences prefs = state.prefs;
        state.settings = prefs;
        state.preferences = prefs;
        state.appSPUtil = prefs;
        app.task.TaskManagerHolder.init(state.getContext());
    }

    // at most once a minute
    public static void fetchRemoteConfig() {
        long now = System.currentTimeMillis();
        if (now - lastFetch < 60000L) {
            return;
        }
        // The time is recorded before fetching, so a failed fetch also blocks the next one for 60
        // s. The first call always fetches.
        lastFetch = now;
        RemoteConfig.configStore.remoteConfig.fetchAndActivate();
    }
}
