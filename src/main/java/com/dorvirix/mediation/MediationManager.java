/*
 * Coordinates showing ads per placement id (pid) through the distributor's AdGroups and an
 * optional AdCache, and turns posted PostState updates into per-pid callback calls and analytics
 * events. loadAndShow either shows a ready adapter at once, or registers the pid, starts a load
 * and parks the callback for onChanged to answer by state code. registerPid binds each pid to its
 * activity, and onStateChanged drops those pids when that activity is destroyed, reporting any
 * whose display was never reported.
 */
package com.dorvirix.mediation;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.dorvirix.mediation.sdk.distribution.AdDistributor;
import com.dorvirix.mediation.sdk.distribution.AdDistributors;
import com.dorvirix.mediation.sdk.distribution.AdGroup;
import com.dorvirix.mediation.sdk.distribution.BaseAdapter;
import com.dorvirix.mediation.sdk.distribution.PostState;

import events.EventTracker;

import builders.DefaultEventBuilder;
import event.EventBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import loading.PendingLoad;

import requests.EventRequest;

import ads.AdCache;
import ads.AdResult;
import ads.LoadState;

import sdk.AdSdk;

import analytics.AnalyticsHolder;

import request.EventRequestBuilder;

import callback.BiCallback;

import v4.DensityUtils;

public final class MediationManager implements Observer, LifecycleEventObserver {

    public final AdSdk adSdk;
    public final AdDistributor distributor;
    /**
     * Callbacks awaiting PostState updates, keyed by pid. A later put for the same pid replaces
     * the earlier one, and only state 1058 or activity destruction removes one.
     */
    public final LinkedHashMap<String, BiCallback> pendingCallbacks;
    public final LinkedHashMap<String, LoadState> loadStates;
    /**
     * Pids per activity, keyed by the activity's toString, which has to equal the lifecycle
     * owner's toString seen in onStateChanged.
     */
    public final LinkedHashMap<String, List<String>> pidsByActivity;

    /**
     * Fallback that getAdResult returns when a pid has no group, or a group without result data.
     * It starts at state 4.
     */
    public final MutableLiveData<PostState> resultLiveData;

    /**
     * When set, registerPid skips its pid, and onChanged marks it loaded on that pid's state 34.
     */
    public PendingLoad pendingLoad;

    public AdCache adCache;

    public static MediationManager instance;

    public MediationManager(AdSdk adSdk) {
        this.adSdk = adSdk;
        distributor = AdDistributors.singleton;
        pendingCallbacks = new LinkedHashMap<>();
        loadStates = new LinkedHashMap<>();
        pidsByActivity = new LinkedHashMap<>();

        PostState s = new PostState();
        s.state = 4;
        s.code = 0;
        s.message = "";
        s.adapter = null;

        resultLiveData = new MutableLiveData<>(s);
    }

    /**
     * Sends an "analy_ad" display event. load_time is bucketed by both 60 and 15, while
     * load_timeout, init_time and pre_load are bucketed from 0. Failure paths pass -1 and a null
     * network.
     */
    public static void reportAdEvent(int loadTime, String adUnitId, String adNetwork, boolean success) {
        EventTracker tracker = AnalyticsHolder.tracker;
        EventBuilder builder = new DefaultEventBuilder("analy_ad");
        builder.add("ad_id", adUnitId);
        builder.addGrouped("grp_", "ad_provider", adNetwork);
        builder.add("ad_step", "display");
        builder.addGrouped("grp_", "result", success ? "ok" : "fail");
        Locale locale = Locale.ENGLISH;
        builder.addGrouped("grp_result__calc_46_", "load_time", String.format(locale, "%d", DefaultEventBuilder.bucket(loadTime, 60)));
        builder.addGrouped("grp_result__grp_", "load_time", String.format(locale, "%d", DefaultEventBuilder.bucket(loadTime, 15)));
        builder.addGrouped("grp_result__calc_46_", "load_timeout", String.format(locale, "%d", DefaultEventBuilder.bucket(0, 60)));
        builder.addGrouped("grp_result__grp_", "load_timeout", String.format(locale, "%d", DefaultEventBuilder.bucket(0, 15)));
        builder.addGrouped("grp_", "network", "unknown");
        builder.addGrouped("calc_46_", "init_time", String.format(locale, "%d", DefaultEventBuilder.bucket(0, 60)));
        builder.addGrouped("grp_", "init_time", String.format(locale, "%d", DefaultEventBuilder.bucket(0, 15)));
        builder.addGrouped("grp_result__calc_46_", "pre_load", String.format(locale, "%d", DefaultEventBuilder.bucket(0, 60)));
        builder.addGrouped("grp_result__grp_", "pre_load", String.format(locale, "%d", DefaultEventBuilder.bucket(0, 15)));
        EventRequest request = builder.build();
        tracker.track((String) request.name, (Bundle) request.params);
    }

    /**
     * Logs a successful ShouldShowAd function event with the pid. registerPid sends it once per
     * newly tracked pid.
     */
    public static void reportShouldShowAd(String pid) {
        EventTracker tracker = AnalyticsHolder.tracker;
        EventRequestBuilder requestBuilder = new EventRequestBuilder();
        requestBuilder.add("func_id", "ShouldShowAd");
        EventBuilder builder = requestBuilder.setResult(true);
        builder.addGrouped("grp_", "pid", pid);
        tracker.report(builder.build());
    }


    public final MutableLiveData getAdResult(String pid) {
        AdGroup g = (AdGroup) distributor.adGroups.get(pid);
        MutableLiveData data;
        if (g == null) {
            DensityUtils.logWarning("can not found pid for %s on getAdResult", pid);
            data = null;
        } else {
            data = g.resultData;
        }
        // Never returns null. A missing group is logged and, like a group without result data,
        // falls back to the shared resultLiveData.
        return data == null ? resultLiveData : data;
    }

    public final boolean isLoaded(String pid) {
        AdGroup g = (AdGroup) distributor.adGroups.get(pid);
        if (g == null) {
            DensityUtils.logWarning("can not found pid for %s on check loaded", pid);
        } else if (!g.loadedAdapters.isEmpty()) {
            return true;
        }
        // Reached for an unknown pid or a group with no loaded adapters. The cache then decides,
        // and with no cache the answer is false.
        return adCache != null && adCache.adapters.containsKey(pid);
    }

    public final void load(Activity activity, String pid) {
        if (adSdk.adsController.isAdFree()) {
            return;
        }
        AdGroup g = (AdGroup) distributor.adGroups.get(pid);
        if (g == null) {
            DensityUtils.logWarning("can not found pid for %s on load", pid);
        } else {
            // Starts over: the retry count goes back to zero, and any queued handler message with
            // code 2 is dropped before loadNext runs.
            g.retryCount = 0;
            g.handler.removeMessages(2);
            g.loadNext(activity);
        }
    }

    public final void registerPid(String pid, AppCompatActivity activity) {
        PendingLoad p = pendingLoad;
        // A pid equal to the pending load's pid is not tracked at all: it gets no LoadState, no
        // ShouldShowAd event and no activity binding.
        if (p != null) {
            if (Objects.equals((String) p.pid, pid)) {
                return;
            }
        }
        // Registration happens once per pid while its LoadState exists. Repeat calls, even from
        // another activity, change nothing until onStateChanged removes it.
        if (!loadStates.containsKey(pid)) {
            LoadState s = new LoadState();
            s.reported = false;
            s.succeeded = false;
            loadStates.put(pid, s);
            reportShouldShowAd(pid);

            // LifecycleRegistry ignores an observer that is already added, so several pids from
            // one activity yield one ON_DESTROY call.
            activity.getLifecycle().addObserver(this);

            String key = activity.toString();
            List<String> list = pidsByActivity.get(key);
            if (list == null) {
                list = new ArrayList<>();
                pidsByActivity.put(key, list);
            }
            list.add(pid);
        }
    }

    public final void loadAndShow(AppCompatActivity activity,
                            ViewGroup container,
                            String pid,
                            boolean forceRefresh,
                            BiCallback callback) {


        // A destroyed or finishing activity gets the failure result with code 66 at once, and
        // nothing is loaded or registered.
        if (activity.isDestroyed() || activity.isFinishing()) {
            if (callback != null) {
                callback.invoke(new AdResult(true, false, false, false), 66);
            }
            return;
        }

        AdDistributor d = distributor;
        // Without a forced refresh, a distributor adapter is shown first, then a cached adapter if
        // its isShown is true. Either path answers 34 and skips loading.
        if (!forceRefresh) {
            BaseAdapter a = d.findAdapter(pid);
            if (a != null) {
                a.show(activity, container);
                if (callback != null) {
                    callback.invoke(new AdResult(true, true, true, false), 34);
                }
                return;
            } else if (adCache != null) {
                a = (BaseAdapter) adCache.adapters.get(pid);
                if (a != null && a.isShown()) {
                    a.show(activity, container);
                    if (callback != null) {
                        callback.invoke(new AdResult(true, true, true, false), 34);
                    }
                    return;
                }
            }
        }
        // Registering first means the pid's LoadState and activity binding exist before any result
        // for it reaches onChanged.
        registerPid(pid, activity);
        if (d.loadInto(pid, activity, container)) {
            if (callback != null) {
                pendingCallbacks.put(pid, callback);
            }
        } else {
            if (pendingLoad == null && !loadStates.containsKey(pid)) {
                reportAdEvent(-1, pid, null, false);
            }
            // When the distributor takes no load, a cached adapter is released and then shown,
            // answering 34. Without one, the callback gets 66.
            if (adCache != null) {
                BaseAdapter a = (BaseAdapter) adCache.adapters.get(pid);
                if (a != null) {
                    a.release();
                    a.show(activity, container);
                    if (callback != null) {
                        callback.invoke(new AdResult(true, true, true, false), 34);
                    }
                    return;
                }
            }
            if (callback != null) {
                callback.invoke(new AdResult(true, false, false, false), 66);
            }
        }
    }

    @Override
    public final void onChanged(Object o) {
        // The pid comes from the adapter's tag, except for 1058, which takes it from the message.
        // A null pid or an unlisted state does nothing.
        PostState s = (PostState) o;
        final LinkedHashMap<String, BiCallback> pcs = pendingCallbacks;
        final LinkedHashMap<String, LoadState> lds = loadStates;
        switch (s.state) {
            case 66:
                // The ad failed to load
                BaseAdapter a = s.adapter;
                String alp = a.getTag0();
                if (alp != null) {
                    // A failure for an untracked pid with no pending load is reported as a failed
                    // display. Tracked pids are reported at ON_DESTROY instead.
                    if (pendingLoad == null && !lds.containsKey(alp)) {
                        reportAdEvent(-1, alp, null, false);
                    }
                    BiCallback callback = pcs.get(alp);
                    // The callback is not removed, so the same caller still hears later updates
                    // for this pid.
                    if (callback != null) {
                        callback.invoke(new AdResult(true, false, false, false), 66);
                    }
                }
                break;
            case 34:
                // The ad loaded; its display is reported once per pid
                a = s.adapter;
                String adUnitId = a.getTag0();
                if (adUnitId != null) {
                    String adNetwork = a.getMediationAdapterClassName();
                    int loadTime = a.getLoadTime();
                    PendingLoad p = pendingLoad;
                    if (p != null && Objects.equals((String) p.pid, adUnitId)) {
                        p.loaded = true;
                    }
                    // For a tracked pid, the shown notice and display event go out only on the
                    // first success. An untracked pid is reported on every success.
                    LoadState ls = lds.get(adUnitId);
                    if (ls != null) {
                        ls.succeeded = true;
                        if (!ls.reported) {
                            ls.reported = true;
                            adSdk.adsController.onAdShown(adUnitId);
                            reportAdEvent(loadTime, adUnitId, adNetwork, true);
                        }
                    } else {
                        adSdk.adsController.onAdShown(adUnitId);
                        reportAdEvent(loadTime, adUnitId, adNetwork, true);
                    }
                    BiCallback callback = pcs.get(adUnitId);
                    if (callback != null) {
                        callback.invoke(new AdResult(true, true, true, false), 34);
                    }
                }
                break;
            case 1058:
                String closedPid = s.message;
                if (closedPid != null) {
                    // Removing the callback means it hears this close only once. A rewarded
                    // adapter first gets a 1314 reward result, then the 1058 result carrying the
                    // reward flag.
                    BiCallback callback = pcs.remove(closedPid);
                    if (callback != null) {
                        boolean rw = s.adapter != null && s.adapter.isRewarded();
                        if (rw) {
                            callback.invoke(new AdResult(true, true, true, true), 1314);
                        }
                        callback.invoke(new AdResult(false, false, false, rw), 1058);
                    }
                }
                break;
            case 1314:
                a = s.adapter;
                String rewardedPid = a.getTag0();
                if (rewardedPid != null) {
                    BiCallback callback = pcs.get(rewardedPid);
                    if (callback != null) {
                        callback.invoke(new AdResult(true, true, true, true), 1314);
                    }
                }
                break;
        }
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            List<String> removed = pidsByActivity.remove(source.toString());
            if (removed != null) {
                for (String pid : removed) {
                    pendingCallbacks.remove(pid);
                    LoadState s = loadStates.remove(pid);
                    // A pid never reported gets one final event, with load time -1 and its
                    // succeeded flag as the result.
                    if (s != null && !s.reported) {
                        reportAdEvent(-1, pid, null, s.succeeded);
                    }
                }
            }
        }
    }
}
