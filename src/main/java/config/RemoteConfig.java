package config;

public final class RemoteConfig extends ConfigStore {
    /**
     * The one instance; configStore and store are aliases of it.
     */
    public static final RemoteConfig instance = new RemoteConfig();
    public static final ConfigStore configStore = instance;
    public static final ConfigStore store = instance;

    private RemoteConfig() {
    }
}
