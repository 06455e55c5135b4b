package app.music.task;

import core.AppState;

public final class AppStateHolder {
    /**
     * The one app-wide AppState, created when this class is first loaded.
     */
    public static final AppState state = new AppState();

    private AppStateHolder() {
    }
}
