package com.dorvirix.mediation.sdk.distribution;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;

import adconfig.AdConfig;
import config.RemoteConfig;
import v4.DensityUtils;

// Reads the placements from remote config ({"placement": [{"class", "name", "type", "id"}, ...]})
// and creates each ad unit's network adapter by its class name.
public final class AdLoaderTask implements Runnable {
    public static final String DEFAULT_CONFIG_KEY = "ad_units";

    public WeakReference<Application> appRef;
    public AdDistributor distributor;
    public AdConfig config;
    public String configKey;

    @Override
    public void run() {
        ArrayList<AdGroup> groups = new ArrayList<>();
        String message = null;
        try {
            // A null configKey falls back to DEFAULT_CONFIG_KEY.
            String json = RemoteConfig.store.config.getString(configKey != null ? configKey : DEFAULT_CONFIG_KEY);
            // A missing or empty config yields no groups and still reports success.
            if (!TextUtils.isEmpty(json)) {
                JSONObject placements = new JSONObject(json);
                for (Iterator<String> it = placements.keys(); it.hasNext(); ) {
                    String pid = it.next();
                    AdGroup group = new AdGroup(distributor, pid);
                    JSONArray units = placements.getJSONArray(pid);
                    for (int i = 0; i < units.length(); i++) {
                        // The position in the array becomes the adapter's priority. A unit that
                        // cannot be created is skipped, so a group can end up empty.
                        BaseAdapter adapter = create(i, units.getJSONObject(i));
                        if (adapter != null) {
                            group.add(adapter);
                        }
                    }
                    groups.add(group);
                }
            }
        } catch (Exception e) {
            // String.valueOf turns a null message into "null", so any exception is reported as a
            // failure. Groups built before the error are still installed.
            message = String.valueOf(e.getMessage());
            DensityUtils.logException(e, "ad config %s unreadable", configKey);
        }
        String failure = message;
        // Results are installed on the main thread, where the groups are read.
        new Handler(Looper.getMainLooper()).post(() -> finish(groups, failure));
    }

    private static BaseAdapter create(int priority, JSONObject unit) {
        String className = unit.optString("class");
        try {
            // The class must have an (int, String, String, String) constructor. setAccessible lets
            // a non-public one work, and missing keys are passed as "".
            Constructor<?> constructor = Class.forName(className)
                    .getDeclaredConstructor(int.class, String.class, String.class, String.class);
            constructor.setAccessible(true);
            return (BaseAdapter) constructor.newInstance(priority, unit.optString("name"), unit.optString("type"), unit.optString("id"));
        } catch (Throwable e) {
            DensityUtils.logWarning("no network adapter %s: %s", className, e);
            return null;
        }
    }

    private void finish(ArrayList<AdGroup> groups, String failure) {
        AdDistributor d = distributor;
        for (AdGroup group : groups) {
            // A pid that is already present is replaced by the new group.
            d.adGroups.put(group.pid, group);
            // An empty group immediately publishes state 4, code 66, so observers are not left
            // waiting.
            if (group.adapters.isEmpty()) {
                PostState s = new PostState();
                s.state = 4;
                s.code = 66;
                s.message = "no network adapter";
                group.resultData.setValue(s);
            }
        }
        if (config != null) {
            d.listener = config.listener;
        }
        d.initialized.set(true);
        d.initializing.set(false);
        AdLoadCallback callback = d.callback;
        // The callback is cleared before it is called, so it runs only once.
        d.callback = null;
        if (callback != null) {
            if (failure == null) {
                callback.onSuccess();
            } else {
                callback.onFailure(failure);
            }
        }
    }
}
