/*
 * Shared base for the Google Mobile Ads banner and interstitial adapters: it builds every ad
 * request with AppLovin extras that mute audio, turns SDK error codes into short text, and runs
 * one SDK initialization for all instances. initialize puts the adapter in a static pending list.
 * Only a call made while no initialization is running starts MobileAds.initialize.
 * onInitializationComplete then decides success from the MobileAds entry and calls onReady or
 * onFailed on each queued adapter's callback. Once initialization has succeeded, later initialize
 * calls report ready at once.
 */
package com.dorvirix.mediation.sdk.adapter;

import android.content.Context;
import android.os.Bundle;

import com.applovin.mediation.AppLovinExtras;
import com.applovin.mediation.ApplovinAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.dorvirix.mediation.sdk.distribution.AdapterLoadCallback;
import com.dorvirix.mediation.sdk.distribution.BaseAdapter;
import com.dorvirix.mediation.sdk.distribution.MediationListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import v4.DensityUtils;

abstract class AdmobAdapter extends BaseAdapter
        implements OnInitializationCompleteListener {

    /**
     * True from the start of MobileAds.initialize until its completion callback, so calls made in
     * between only queue and do not start a second initialization.
     */
    private static boolean initializing;
    /**
     * Set only in onInitializationComplete; it stays false after a failed round, so the next
     * initialize call starts a fresh attempt.
     */
    private static boolean initialized;
    /**
     * Static, so it is shared by every subclass instance; it holds adapters waiting for the result
     * of the current initialization round.
     */
    private static final List<AdmobAdapter> pending = new ArrayList<>();

    private MediationListener callback;

    public AdmobAdapter(int position, String name, String type, String pid) {
        super(position, name, type, pid);
    }

    /**
     * The extras bundle is keyed to ApplovinAdapter's class, so it reaches only that mediation
     * adapter; each call builds a new request.
     */
    public AdRequest createRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        Bundle extras = new AppLovinExtras.Builder()
                .setMuteAudio(true)
                .build();
        builder.addNetworkExtrasBundle(ApplovinAdapter.class, extras);
        return builder.build();
    }

    /**
     * Only the four listed AdRequest codes are named; any other code, such as 99, keeps the
     * default "Unknown".
     */
    public final String getErrorMessage(int code) {
        String msg = "Unknown";
        switch (code) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                msg = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                msg = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                msg = "Network error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                msg = "No fill";
                break;
        }
        return msg;
    }

    public final String getVersion() {
        return MobileAds.getVersion().toString();
    }

    @Override
    public final void initialize(Context context, MediationListener callback) {
        // The callback must be an AdapterLoadCallback or this cast throws ClassCastException; on
        // this path the callback is not stored.
        if (initialized) {
            ((AdapterLoadCallback) callback).onReady(this);
            return;
        }
        // Calling again before completion replaces the stored callback, and the contains check
        // keeps the adapter queued only once.
        this.callback = callback;
        if (!pending.contains(this)) {
            pending.add(this);
        }
        if (!initializing) {
            initializing = true;
            boolean debug = DensityUtils.isDebug;
            RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
            // In debug builds the test device list is set, so the SDK treats that device as a test
            // device.
            if (debug) {
                builder.setTestDeviceIds(Arrays.asList(new String[]{"EEF849DCD56F1B8421BDF8F31758C826"}));
            }
            RequestConfiguration configuration = builder.build();
            // The configuration is applied before initialize is called.
            MobileAds.setRequestConfiguration(configuration);
            // This instance is the listener, but completion notifies every pending adapter through
            // static state, so which instance started the round does not matter.
            MobileAds.initialize(context, this);
            MobileAds.setAppMuted(true);
        }
    }

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
        final Map<String, AdapterStatus> map = status.getAdapterStatusMap();
        for (final Map.Entry<String, AdapterStatus> next : map.entrySet()) {
            final AdapterStatus adapter = next.getValue();
            DensityUtils.info("adapter<%s> is %sready, %s, %s",
                    next.getKey(),
                    adapter.getInitializationState() == AdapterStatus.State.READY ? "" : "not ",
                    adapter.getDescription(), adapter.getLatency());
        }
        // Success depends only on the entry keyed by the MobileAds class name; a missing entry
        // counts as failure even if other adapters are READY.
        AdapterStatus status1 = map.get("com.google.android.gms.ads.MobileAds");
        initializing = false;
        initialized = status1 != null && status1.getInitializationState() == AdapterStatus.State.READY;
        // Copying and then clearing lets a callback that calls initialize again (for example, a
        // retry after failure) queue into the emptied list without changing the list being looped
        // over; adapters with no stored callback are dropped without notice.
        List<AdmobAdapter> waiting = new ArrayList<>(pending);
        pending.clear();
        for (AdmobAdapter adapter : waiting) {
            if (adapter.callback != null) {
                if (initialized) {
                    ((AdapterLoadCallback) adapter.callback).onReady(adapter);
                } else {
                    ((AdapterLoadCallback) adapter.callback).onFailed(adapter);
                }
            }
        }
    }
}
