package com.applovin.impl;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import app.audio.ui.CountdownTask;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog.RewardInterstitialAdDialog;

/**
 * mode is ignored. target must be a RewardInterstitialAdDialog, or the cast throws.
 */
public final class t9 implements DialogInterface.OnShowListener {
    public final Object target;
    public final View view;
    public final AppCompatActivity activity;
    public final int mode;

    public t9(Object target, View view, AppCompatActivity activity, int mode) {
        this.target = target;
        this.view = view;
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        RewardInterstitialAdDialog owner = (RewardInterstitialAdDialog) target;
        // The dialog's lifecycle is marked STARTED before onDialogShown runs.
        owner.lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
        owner.onDialogShown();
        // The countdown runs only when the view is visible. Its start time is the moment the
        // dialog is shown.
        if (view.getVisibility() == View.VISIBLE) {
            // the reward interstitial starts by itself after a countdown
            owner.handler = new Handler(Looper.getMainLooper());
            owner.handler.post(new CountdownTask(owner, SystemClock.elapsedRealtime(), (TextView) view, activity));
        }
    }
}
