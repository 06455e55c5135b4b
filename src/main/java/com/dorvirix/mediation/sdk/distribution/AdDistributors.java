package com.dorvirix.mediation.sdk.distribution;

public final class AdDistributors {
    /**
     * One shared distributor, created when this class is first loaded.
     */
    public static final AdDistributor singleton = new AdDistributor();
}
