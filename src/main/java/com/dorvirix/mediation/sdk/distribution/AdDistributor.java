package com.dorvirix.mediation.sdk.distribution;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import listeners.DxAdListener;

// Holds the placements (ad groups) and hands their events to the mediation manager.
public final class AdDistributor {
    /**
     * Placements keyed by pid, in insertion order. AdLoaderTask fills this on the main thread.
     */
    public final LinkedHashMap<String, AdGroup> adGroups = new LinkedHashMap<>();
    /**
     * AdLoaderTask sets initialized and clears initializing once the placements are installed.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    public final AtomicBoolean initializing = new AtomicBoolean(false);
    public AdLoadCallback callback;
    public boolean enabled;
    public Application application;
    public int state;
    public Observer observer;
    public DxAdListener listener;

    // a loaded ad of the placement, ready to show
    public final BaseAdapter findAdapter(String pid) {
        // Returns the first loaded ad without removing it, unlike a show, which takes it off the
        // list. Returns null for an unknown pid or when nothing is loaded.
        AdGroup group = adGroups.get(pid);
        if (group == null || group.loadedAdapters.isEmpty()) {
            return null;
        }
        return group.loadedAdapters.get(0);
    }

    // the ad of the placement that is on screen now
    public final BaseAdapter findAd(String pid) {
        AdGroup group = adGroups.get(pid);
        if (group != null) {
            for (BaseAdapter adapter : group.adapters) {
                // The first adapter that reports itself as shown wins.
                if (adapter.isShown()) {
                    return adapter;
                }
            }
        }
        return null;
    }

    // loads the placement and shows it in the container when it fills; false when it has no ad unit
    public final boolean loadInto(String pid, Activity activity, ViewGroup container) {
        AdGroup group = adGroups.get(pid);
        // True means a show or load was started, not that an ad is on screen.
        if (!enabled || group == null || group.adapters.isEmpty()) {
            return false;
        }
        group.showLoadedInto(activity, container);
        return true;
    }

    final void notify(int state, int code, String pid, BaseAdapter adapter) {
        // Without an observer the event is dropped.
        if (observer == null) {
            return;
        }
        PostState s = new PostState();
        s.state = state;
        s.code = code;
        // The message field carries the pid.
        s.message = pid;
        s.adapter = adapter;
        observer.onChanged(s);
    }
}
