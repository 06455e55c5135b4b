/*
 * Reacts to the splash ad load finishing. When ads are enabled, it logs how long the load took and
 * shows the splash ad in the content container. It also observes the splash live data with an
 * ObserverDispatcher. When ads are disabled, it moves straight to the activity's next task. A
 * failed load takes the same path as a successful one.
 */
package app.splash;

import android.os.SystemClock;
import android.view.ViewGroup;

import app.ads.AdConfig;
import editor.EditorCallbacks;
import analytics.AnalyticsHolder;
import http2stream.AudioUtils;
import com.dorvirix.mediation.sdk.distribution.AdLoadCallback;
import event.EventBuilder;
import request.EventRequestBuilder;
import app.callbacks.ObserverDispatcher;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SplashActivity;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public final class SplashAdListener implements AdLoadCallback {

    public final SplashActivity activity;
    public final boolean adEnabled;

    public SplashAdListener(SplashActivity activity, boolean adEnabled) {
        this.activity = activity;
        this.adEnabled = adEnabled;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onSuccess() {
        // The elapsed time is measured on SystemClock.uptimeMillis, so pausedAt must come from the
        // same clock.
        long elapsedTime = SystemClock.uptimeMillis() - activity.pausedAt;
        if (adEnabled) {
            EventRequestBuilder request = new EventRequestBuilder();
            request.put("func_id", "splash_ad_load_start");
            EventBuilder event = request.setResult(true);
            float seconds = elapsedTime / 1000.0f;
            // The seconds are rounded and capped: 7400 ms gives 7 in both buckets, and 20000 ms
            // gives 15 here and 20 in the next.
            event.putBucket(Math.min(15, Math.round(seconds)), "grp_", "elapsed_time");
            event.putBucket(Math.min(60, Math.round(seconds)), "calc_46_", "elapsed_time");
            AnalyticsHolder.tracker.track(event.build());

            EditorCallbacks sdk = AdConfig.sdk;
            ViewGroup contentView = activity.findViewById(R.id.content_view);
            sdk.getClass();
            // The ad is shown inside the view with id content_view.
            EditorCallbacks.loadAndShowInContainer(contentView,
                    activity, activity, "splash", null);
            // The observer is bound to the activity as its lifecycle owner and uses dispatcher
            // code 13.
            AudioUtils.getInstance().liveDataFor("splash")
                    .observe(activity, new ObserverDispatcher(activity, 13));
        } else {
            activity.scheduleNextTask();
        }
    }

    @Override
    public void onFailure(String msg) {
        // The failure message is dropped, and success handling runs instead.
        onSuccess();
    }
}
