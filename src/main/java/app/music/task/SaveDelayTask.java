package app.music.task;

import core.AppState;
import kotlin.jvm.functions.Function0;

public final class SaveDelayTask implements Function0 {
    /**
     * DeferredAction reads this same key back.
     */
    public static final String KEY = "k_recording_delay";
    public final AppState appState;
    public final int delay;

    public SaveDelayTask(AppState appState, int delay) {
        this.appState = appState;
        this.delay = delay;
    }

    @Override
    public final Object invoke() {
        // Overwrites any earlier value for KEY.
        appState.prefs.putInt(KEY, delay);
        return null;
    }
}
