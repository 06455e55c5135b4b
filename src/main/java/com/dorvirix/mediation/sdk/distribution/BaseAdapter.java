package com.dorvirix.mediation.sdk.distribution;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import java.util.HashMap;

// One network ad unit of a placement. States: 2 loaded, 4 load failed, 18 showing, 34 shown,
// 66 show failed, 1058 closed, 1314 rewarded. Network adapters are found by class name.
public abstract class BaseAdapter {
    public final int priority;
    public final String name;
    public final String type;
    public final String pid;
    public final HashMap<String, Object> extras = new HashMap<>();
    public AdGroup group;
    public int state;
    public boolean rewarded;
    public long loadStartedAt;
    public int loadTime;

    public BaseAdapter(int priority, String name, String type, String pid) {
        this.priority = priority;
        this.name = name;
        this.type = type;
        this.pid = pid;
    }

    public abstract void loadInternal(Context context, String pid);

    public abstract void show(Activity activity, ViewGroup root);

    public void releaseInternal() {
    }

    public final void load(Context context) {
        loadStartedAt = SystemClock.elapsedRealtime();
        rewarded = false;
        state = 1;
        loadInternal(context, pid);
    }

    public final String getTag0() {
        return group == null ? null : group.pid;
    }

    public String getMediationAdapterClassName() {
        return name;
    }

    public final int getLoadTime() {
        return loadTime;
    }

    public final int getState() {
        return state;
    }

    public final boolean isShown() {
        return state == 18 || state == 34;
    }

    public final boolean isRewarded() {
        return rewarded;
    }

    public final void release() {
        state = 0;
        releaseInternal();
    }

    public final void setState(int state) {
        this.state = state;
        if (state == 2) {
            loadTime = (int) ((SystemClock.elapsedRealtime() - loadStartedAt) / 1000L);
        } else if (state == 1314) {
            rewarded = true;
        }
        if (group != null) {
            group.onAdapterState(this, state);
        }
    }
}
