package adstore;

import java.util.HashMap;

import adwrap.LoadedAd;

public final class AdRegistry {
    /**
     * Keyed by string; a second put under the same key replaces the earlier ad.
     */
    public final HashMap<String, LoadedAd> loadedAds = new HashMap<>();
}
