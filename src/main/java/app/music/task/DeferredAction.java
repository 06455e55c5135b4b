package app.music.task;

import core.AppState;
import kotlin.jvm.functions.Function0;

public final class DeferredAction implements Function0 {
    public final AppState appState;
    public final int mode;

    public DeferredAction(AppState appState, int mode) {
        this.appState = appState;
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        // Reads back the delay SaveDelayTask stored, or 0 if none was ever saved. postValue lets
        // this run on any thread.
        int delay = appState.prefs.sharedPreferences.getInt(SaveDelayTask.KEY, 0);
        appState.recordingDelay = delay;
        appState.recordingDelayLiveData.postValue(Integer.valueOf(delay));
        return null;
    }
}
