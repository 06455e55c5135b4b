/*
 * Runs one of two splash-screen steps on the UI of a SplashActivity, chosen by the mode given at
 * construction. The start step initializes the app, records an open, picks a minimum display time
 * and may start loading a splash ad, then posts the activity's nextTaskRunnable after that time.
 * The exit step cancels that pending post, uses the activity's nextTaskRan flag to run at most
 * once, opens the next screen unless pendingStart is set, and finishes the activity. Both steps
 * share state through the activity's fields, and the exit step reads pendingStart, which the start
 * step sets.
 */
package app.splash;

import android.app.Application;
import android.os.SystemClock;

import app.ads.AdConfig;
import app.ads.AdFrequencyManager;
import analytics.AnalyticsHolder;
import billing.AckCallback;
import com.google.firebase.sessions.e_2;
import app.music.task.AppBootstrap;
import core.AppState;
import app.music.task.AppStateHolder;
import analytics.Analytics;
import download.ImageUploader;
import editor.EditorCallbacks;
import event.EventBuilder;
import events.EventTracker;
import policy.AdPolicy;
import request.EventRequestBuilder;
import v4.DensityUtils;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SplashActivity;

public final class SplashTask implements Runnable {

    /**
     * Fixed at construction, so a given instance always takes the same branch on every run.
     */
    public final int mode;

    public final SplashActivity activity;

    public SplashTask(SplashActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Mode 0 leaves the splash screen, any other mode starts it.
        switch (mode) {
            case 0 -> {
                // Passing null removes every queued callback, including the delayed
                // nextTaskRunnable from the start step, so an early exit is not followed by a
                // second scheduled one.
                activity.handler.removeCallbacksAndMessages(null);
                // Guard flag keeps the exit work to one pass per activity even if this task runs
                // again.
                if (!activity.nextTaskRan) {
                    activity.nextTaskRan = true;
                    AppBootstrap.fetchRemoteConfig();
                    // With pendingStart true, no next screen is opened and the activity only
                    // finishes.
                    if (!activity.pendingStart) {
                        AppState appState = AppStateHolder.state;
                        // Only a count of exactly 1 opens the "guide" screen; every other count,
                        // including 0, takes the other route.
                        if (appState.openAppCount == 1) {
                            activity.startActivity(DensityUtils.createIntent(activity, "guide"));
                        } else {
                            Analytics.refresh();
                            if (true) {
                                DensityUtils.openNext(activity, false);
                            } else {
                                AdFrequencyManager adFrequencyManager = AdFrequencyManager.instance;
                                int[] configPair = AdFrequencyManager.getProConfigPair("splash");
                                if (!adFrequencyManager.canShow(configPair[1], "pro_s_s")) {
                                    int hit = appState.fileCounter % configPair[0];
                                    if (hit == 0) {
                                        DensityUtils.openNext(activity, false);
                                        Analytics.logEvent(activity, "Splash");
                                        adFrequencyManager.recordShow("pro_s_s");
                                    } else {
                                        DensityUtils.openNext(activity, true);
                                    }
                                } else {
                                    DensityUtils.openNext(activity, true);
                                }
                            }
                        }
                    }
                    // Runs whether or not a screen was started, so the first exit always closes
                    // the splash.
                    activity.finish();
                }
            }
            default -> {
                int zeroValue = SplashActivity.ZERO_VALUE;
                // Bootstrap and onAppOpened run before openAppCount is read below.
                AppBootstrap.init();
                AppState appState = AppStateHolder.state;
                appState.onAppOpened();

                // Defaults to false when the extra is absent; it picks 5000 versus 10000 ms here
                // and is read again by the exit step.
                activity.pendingStart = activity.getIntent().getBooleanExtra("k_third_open", false);
                EditorCallbacks sdk = AdConfig.sdk;
                // Ad-free users get a short 1500 ms hold and no ad load in this step.
                if (((AdPolicy) sdk.target).isAdFree()) {
                    activity.minDisplayMillis = 1500L;
                } else if (appState.openAppCount != 1 && !((AdPolicy) sdk.target).isAdFree() && AdFrequencyManager.instance.canShowSplash()) {
                    if (activity.pendingStart) {
                        activity.minDisplayMillis = 5000L;
                    } else {
                        activity.minDisplayMillis = 10000L;
                    }
                    long duration = activity.minDisplayMillis;
                    EventTracker tracker = AnalyticsHolder.analytics;
                    EventRequestBuilder builder = new EventRequestBuilder();
                    builder.put("func_id", "splash_ad_should_load");
                    EventBuilder eventBuilder = builder.setResult(true);
                    // Hold time is reported in whole seconds capped at 60, e.g. 10000 ms gives
                    // 10000 / 1000 = 10.0, rounded to 10.
                    eventBuilder.addParam(Math.min(60, Math.round((float) duration / 1000.0F)), "grp_", "hold_duration");
                    tracker.track(eventBuilder.build());
                    // Both timestamps use uptime, which does not count deep sleep, and are set
                    // right before the ad load starts.
                    activity.startTime = activity.pausedAt = SystemClock.uptimeMillis();
                    Application app = activity.getApplication();
                    SplashAdListener adListener = new SplashAdListener(activity, true);
                    EditorCallbacks.initAndLoad(app, adListener, 5000L);
                } else {
                    // The attempt counter only grows in this fallback branch.
                    AdFrequencyManager.instance.splashAttempts++;
                    activity.minDisplayMillis = 3000L;
                    activity.startTime = activity.pausedAt = SystemClock.uptimeMillis();
                    Application app = activity.getApplication();
                    SplashAdListener adListener = new SplashAdListener(activity, false);
                    EditorCallbacks.initAndLoad(app, adListener, 5000L);
                    ImageUploader.uploader.submit(new AckCallback(9, sdk, "splash"),
                            new e_2(27));
                }
                // Every start path reaches this post, each having set minDisplayMillis above.
                activity.handler.postDelayed(activity.nextTaskRunnable, activity.minDisplayMillis);
            }
        }
    }
}
