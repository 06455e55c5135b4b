package com.dorvirix.mediation.sdk.distribution;

/**
 * finish calls either onSuccess or onFailure once, on the main thread, then drops the callback.
 */
public interface AdLoadCallback {
    void onLoadStart();

    void onSuccess();

    void onFailure(String msg);
}
