package app.music.task;

public final class SettingsHolder {
    /**
     * The one shared RecordingCache, created when this class is first loaded.
     */
    public static final RecordingCache settings = new RecordingCache();

    private SettingsHolder() {
    }
}
