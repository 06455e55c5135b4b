package config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class ConfigStore {
    /**
     * Both fields point to the same FirebaseRemoteConfig singleton.
     */
    public final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
    public final FirebaseRemoteConfig config = remoteConfig;

    /**
     * A key with no value reads as 0.
     */
    public final long getValue(String key) {
        return config.getLong(key);
    }
}
