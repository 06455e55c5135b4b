package com.dorvirix.mediation.sdk.distribution;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import v4.DensityUtils;

// The ad units of one placement, loaded one after another until one fills.
public final class AdGroup {
    public final String pid;
    public final AdDistributor distributor;
    public final ArrayList<BaseAdapter> adapters = new ArrayList<>();
    public final ArrayList<BaseAdapter> loadedAdapters = new ArrayList<>();
    public final MutableLiveData<PostState> resultData = new MutableLiveData<>();
    public final Handler handler;
    public int retryCount;
    /**
     * Index of the adapter being loaded, or -1 when no load chain is running.
     */
    public int next = -1;
    public WeakReference<Activity> showActivity;
    public ViewGroup showContainer;

    public AdGroup(AdDistributor distributor, String pid) {
        this.distributor = distributor;
        this.pid = pid;
        // Message 2 is the delayed retry. It reloads with the application context because no
        // activity is passed.
        handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 2) {
                loadNext(null);
            }
            return true;
        });
    }

    public final void add(BaseAdapter adapter) {
        adapter.group = this;
        adapters.add(adapter);
    }

    public final void remove(BaseAdapter adapter) {
        adapters.remove(adapter);
        loadedAdapters.remove(adapter);
        adapter.release();
        adapter.group = null;
    }

    public final void loadNext(Activity activity) {
        // Does nothing while a chain is running or an ad is already loaded, so calls never
        // overlap.
        if (next >= 0 || !loadedAdapters.isEmpty()) {
            return;
        }
        tryNext(activity, 0);
    }

    private void tryNext(Activity activity, int index) {
        // Every adapter has been tried. A waiting show request is dropped, and the distributor
        // hears about it using the last adapter.
        if (index >= adapters.size()) {
            next = -1;
            emit(4, 66, "no fill for " + pid, null);
            Show pending = takePendingShow();
            if (pending != null && !adapters.isEmpty()) {
                distributor.notify(66, 66, pid, adapters.get(adapters.size() - 1));
            }
            // At most 3 retries, after 30 s, 60 s and 90 s. A successful load resets the count.
            if (retryCount < 3 && !adapters.isEmpty()) {
                retryCount++;
                handler.sendEmptyMessageDelayed(2, retryCount * 30000L);
            }
            return;
        }
        next = index;
        // Falls back to the application when no activity is given.
        Context context = activity != null ? activity : distributor.application;
        BaseAdapter adapter = adapters.get(index);
        try {
            adapter.load(context);
        } catch (Throwable e) {
            DensityUtils.logException(e, "adapter<%s,%s> of %s load error", adapter.name, adapter.type, pid);
            adapter.state = 4;
            tryNext(activity, index + 1);
        }
    }

    public final void showLoadedInto(Activity activity, ViewGroup container) {
        // The request is stored first, so a load finishing later can show into it.
        showActivity = new WeakReference<>(activity);
        showContainer = container;
        if (!loadedAdapters.isEmpty()) {
            showPending();
        } else {
            loadNext(activity);
        }
    }

    private Show takePendingShow() {
        if (showActivity == null) {
            return null;
        }
        // The activity may already be collected, so the Show can hold a null activity. The request
        // is consumed either way.
        Show show = new Show(showActivity.get(), showContainer);
        showActivity = null;
        showContainer = null;
        return show;
    }

    private void showPending() {
        Show show = takePendingShow();
        if (show != null && !loadedAdapters.isEmpty()) {
            // A shown ad leaves the loaded list, so each loaded ad is shown at most once.
            loadedAdapters.remove(0).show(show.activity, show.container);
        }
    }

    final void onAdapterState(BaseAdapter adapter, int state) {
        switch (state) {
            case 2:
                // Ends the chain and resets retries. The new ad then serves any waiting show
                // request.
                next = -1;
                retryCount = 0;
                loadedAdapters.add(adapter);
                emit(2, 0, pid, adapter);
                showPending();
                return;
            case 4:
                // Only a state-4 report from the adapter currently being tried advances the chain.
                // Late reports from others are ignored.
                if (next >= 0 && adapters.indexOf(adapter) == next) {
                    tryNext(null, next + 1);
                }
                return;
            case 34:
            case 66:
            case 1058:
                // These states remove the adapter from the loaded list and reach both the LiveData
                // and the distributor.
                loadedAdapters.remove(adapter);
                emit(state, 0, pid, adapter);
                distributor.notify(state, 0, pid, adapter);
                return;
            case 1314:
                distributor.notify(state, 0, pid, adapter);
                return;
            default:
        }
    }

    private void emit(int state, int code, String message, BaseAdapter adapter) {
        PostState s = new PostState();
        s.state = state;
        s.code = code;
        s.message = message;
        s.adapter = adapter;
        // LiveData's setValue must run on the main thread, so other threads use postValue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            resultData.setValue(s);
        } else {
            resultData.postValue(s);
        }
        if (distributor.listener != null) {
            distributor.listener.onAdEvent(pid, state);
        }
    }

    private static final class Show {
        final Activity activity;
        final ViewGroup container;

        Show(Activity activity, ViewGroup container) {
            this.activity = activity;
            this.container = container;
        }
    }
}
