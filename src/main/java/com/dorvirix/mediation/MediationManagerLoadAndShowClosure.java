/*
 * Watches a pid's result LiveData for state 2 or 4 and reacts only once. On 2 it detaches, tells
 * the callback, then reruns MediationManager.loadAndShow with a forced load. On 4 it detaches and
 * tells the callback, and any other state leaves it attached.
 */
package com.dorvirix.mediation;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.dorvirix.mediation.sdk.distribution.PostState;

import ads.AdResult;

import callback.BiCallback;


public final class MediationManagerLoadAndShowClosure implements Observer {

    public final BiCallback callback;
    public final LiveData<PostState> liveData;
    public final MediationManager manager;
    public final AppCompatActivity activity;
    public final ViewGroup container;
    public final String pid;
    /**
     * Always true, so the rerun skips the ready and cached adapter checks and goes straight to
     * registering and loading.
     */
    public final boolean forceLoad = true;

    public MediationManagerLoadAndShowClosure(MutableLiveData liveData, BiCallback callback, MediationManager manager, AppCompatActivity activity, ViewGroup container, String pid) {
        this.liveData = liveData;
        this.callback = callback;
        this.manager = manager;
        this.activity = activity;
        this.container = container;
        this.pid = pid;
    }


    @Override
    public final void onChanged(Object o) {
        PostState s = (PostState) o;
        switch (s.state) {
            case 2:
                // Detaching before the rerun keeps later updates on this LiveData from starting
                // another rerun.
                liveData.removeObserver(this);
                if (callback != null) {
                    callback.invoke(new AdResult(true, false, false, false), 2);
                }
                manager.loadAndShow(activity, container, pid, forceLoad, callback);
                break;
            case 4:
                liveData.removeObserver(this);
                if (callback != null) {
                    callback.invoke(new AdResult(true, false, false, false), 4);
                }
                break;
        }
    }

}
