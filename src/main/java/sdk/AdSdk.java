package sdk;

import adapi.AdUnit;
import adconfig.AdConfig;
import policy.AdPolicy;

/**
 * Plain holder. Every field stays null until assigned.
 */
public final class AdSdk {
    public AdConfig config;
    public AdUnit unit;
    public AdPolicy adsController;
}
