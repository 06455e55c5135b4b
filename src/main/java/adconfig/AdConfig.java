package adconfig;

import listeners.DxAdListener;

/**
 * Mutable ad settings; fields start at false, zero and null until set.
 */
public final class AdConfig {
    public Object configKey;
    public boolean enabled;
    public int timeout;
    public DxAdListener listener;
}
