package adwrap;

import listeners.DxAdListener;

/**
 * A loaded ad that also carries a listener for its events; the listener starts null.
 */
public final class RewardedAdWrapper extends LoadedAd {
    public DxAdListener listener;
}
