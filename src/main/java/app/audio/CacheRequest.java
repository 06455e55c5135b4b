package app.audio;

import java.io.File;

/**
 * Bundles the key, file and argument for one pending WaveLoader load.
 */
public final class CacheRequest {
    public final WaveLoader cache;
    public final String key;
    public final File file;
    public final Object argument;

    public CacheRequest(WaveLoader cache, String key, File file, Object argument) {
        this.cache = cache;
        this.key = key;
        this.file = file;
        this.argument = argument;
    }
}
