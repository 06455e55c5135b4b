/*
 * Adapts an AdMob InterstitialAd to the mediation adapter base class. loadInternal requests an ad
 * asynchronously. On success it stores the ad, attaches the shared full-screen callback and a
 * paid-event listener, and reports success; on failure it passes on the error code, message and
 * response info. show presents the stored ad on the given Activity. The full-screen callback then
 * turns AdMob's shown, impression, failed-to-show and dismissed events into state changes and
 * base-class notifications.
 */
package com.dorvirix.mediation.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.dorvirix.mediation.sdk.distribution.AdPaidInfo;

import v4.DensityUtils;

class AdmobInterstitial extends AdmobAdapter {

    /**
     * Set only by a successful load and cleared by releaseInternal; show treats null as not ready.
     */
    InterstitialAd interstitialAd;
    /**
     * A single instance serves every loaded ad, because each successful load attaches this same
     * object.
     */
    final FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            setState(1058);
            onClosed();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            setState(66);
            onShowFailure(adError.getMessage());
        }

        @Override
        public void onAdImpression() {
            setState(802);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            setState(34);
            onShowSuccess();
        }
    };

    public AdmobInterstitial(int position, String name, String type, String pid) {
        super(position, name, type, pid);
    }

    /**
     * Sets the loaded state before notifying, so listeners of onLoadSuccess observe it.
     */
    final void onAdLoadSuccess() {
        setState(2);
        onLoadSuccess();
    }

    @Override
    public String getMediationAdapterClassName() {
        // Empty when nothing is loaded; otherwise the value AdMob reports for the loaded ad's
        // response.
        return interstitialAd == null ? "" : interstitialAd.getResponseInfo().getMediationAdapterClassName();
    }

    @Override
    public void loadInternal(Context context, String pid) {
        InterstitialAd.load(context,
                pid,
                createRequest(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // The ad is stored before callbacks are attached or success is reported,
                        // so show can use it as soon as success is signalled.
                        AdmobInterstitial.this.interstitialAd = ad;
                        ad.setFullScreenContentCallback(fullScreenContentCallback);
                        // Paid events carry currency, value in micros and precision type into
                        // AdPaidInfo for the base class.
                        ad.setOnPaidEventListener(adValue -> {
                            String currency = adValue.getCurrencyCode();
                            long revenueInMicros = adValue.getValueMicros();
                            int precision = adValue.getPrecisionType();
                            AdPaidInfo info = new AdPaidInfo(currency, revenueInMicros, precision);
                            onPaidEvent(info);
                        });
                        String mediationAdapterClassname = ad.getResponseInfo().getMediationAdapterClassName();
                        DensityUtils.info("%s on %s interstitial loaded, adapter: %s",
                                AdmobInterstitial.this.pid,
                                name,
                                mediationAdapterClassname == null ? "unknown" : mediationAdapterClassname);
                        onAdLoadSuccess();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        String message = loadAdError.getMessage();
                        // Unlike the banner, this log line includes the numeric error code
                        // alongside the message.
                        DensityUtils.logFailure("adapter<%s, %s> load failure: %d, %s",
                                name,
                                type,
                                loadAdError.getCode(),
                                message);
                        setState(4);
                        // The response info goes along as text, or as an empty string when there
                        // is none.
                        ResponseInfo info = loadAdError.getResponseInfo();
                        onLoadFailure(loadAdError.getCode(),
                                message,
                                info == null ? "" : info.toString());
                    }
                });
    }

    @Override
    public void releaseInternal() {
        // Only drops the reference, after which show reports not ready until another load
        // succeeds.
        interstitialAd = null;
    }

    @Override
    public void show(Activity activity, ViewGroup spot) {
        // State 18 marks the show attempt, and both failure paths replace it with 66.
        setState(18);
        if (interstitialAd != null) {
            try {
                // Only exceptions thrown by this call are caught here; failures AdMob reports
                // later arrive through onAdFailedToShowFullScreenContent.
                interstitialAd.show(activity);
            } catch (Exception e) {
                setState(66);
                onShowFailure(e.getMessage());
            }
        } else {
            setState(66);
            onShowFailure("adapter<" + name + "," + type + "> has not ready");
        }
    }

}
