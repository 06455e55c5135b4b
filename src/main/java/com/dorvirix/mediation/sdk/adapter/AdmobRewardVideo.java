/*
 * Loads and shows an AdMob full-screen rewarded ad, picking a rewarded interstitial when the
 * "style" extra is 1 and a plain rewarded ad otherwise. The style is read in loadInternal and then
 * decides which ad field load, show and getMediationAdapterClassName use, so a show matches the
 * most recent load's style. Each load callback stores its ad, installs a FullScreenContentCallback
 * that maps dismiss, show failure and show success onto state codes and listener calls, and then
 * reports load success. show blocks repeat calls by state, checks the activity, and forwards each
 * earned reward to onRewarded.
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
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.dorvirix.mediation.sdk.distribution.AdPaidInfo;

import v4.DensityUtils;

class AdmobRewardVideo extends AdmobAdapter {

    private RewardedAd rewardedAd;
    /**
     * Filled only on the style 1 path; rewardedAd holds the ad for every other style.
     */
    RewardedInterstitialAd interstitialAd;
    private int style;

    public AdmobRewardVideo(int priority, String name, String type, String pid) {
        super(priority, name, type, pid);
    }

    @Override
    public String getMediationAdapterClassName() {
        ResponseInfo responseInfo = null;
        // The ad is chosen by the current style, so this returns "" when the other kind of ad was
        // loaded or no response info exists.
        if (style == 1) {
            if (interstitialAd != null) {
                responseInfo = interstitialAd.getResponseInfo();
            }
        } else if (rewardedAd != null) {
            responseInfo = rewardedAd.getResponseInfo();
        }
        return responseInfo == null ? "" : responseInfo.getMediationAdapterClassName();
    }

    @Override
    public void loadInternal(Context context, String pid) {
        if (extras.containsKey("style")) {
            try {
                Object obj = extras.get("style");
                if (obj != null) {
                    // The cast unboxes, so only an Integer extra is accepted. A String such as "1"
                    // throws ClassCastException, gets logged, and leaves style at its previous
                    // value, which is 0 before the first load and so selects a plain rewarded ad.
                    style = (int) obj;
                }
            } catch (Exception e) {
                DensityUtils.logException(e, "%s on %s obtain style error.", name, this.pid);
            }
        }

        if (style == 1) {
            loadRewardedInterstitial(context, pid);
        } else {
            loadRewardedNormal(context, pid);
        }
    }

    @Override
    public void releaseInternal() {
    }

    private void loadRewardedInterstitial(Context context, String pid) {
        RewardedInterstitialAd.load(context, pid, createRequest(), new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                // The ad is stored before state 2 and onLoadSuccess, so a show triggered by that
                // success finds it ready.
                final String adapterName = ad.getResponseInfo().getMediationAdapterClassName();
                DensityUtils.logInfo("%s on %s rewarded interstitial loaded, adapter: %s", AdmobRewardVideo.this.pid, name, adapterName == null ? "unknown" : adapterName);
                interstitialAd = ad;
                // Paid events are converted into AdPaidInfo from the currency code, the value in
                // micros and the precision type.
                ad.setOnPaidEventListener(adValue -> {
                    onPaidEvent(new AdPaidInfo(adValue.getCurrencyCode(), adValue.getValueMicros(), adValue.getPrecisionType()));
                });

                // The SDK reports full-screen lifecycle through this callback, so show success,
                // show failure and close are reported here rather than from show.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        setState(1058);
                        AdmobRewardVideo.this.onClosed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        setState(66);
                        AdmobRewardVideo.this.onShowFailure(adError.getMessage());
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        setState(34);
                        AdmobRewardVideo.this.onShowSuccess();
                    }
                });

                setState(2);
                AdmobRewardVideo.this.onLoadSuccess();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                String message = loadAdError.getMessage();
                DensityUtils.logError("adapter<%s, %s> load failure: %s", name, type, message);

                setState(4);
                // The response info string is "" when AdMob supplies none.
                AdmobRewardVideo.this.onLoadFailure(loadAdError.getCode(), message, loadAdError.getResponseInfo() == null ? "" : loadAdError.getResponseInfo().toString());
            }
        });
    }

    private void loadRewardedNormal(Context context, String pid) {
        RewardedAd.load(context, pid, createRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                // Unlike the interstitial path, the ad is stored before its response info is read
                // for logging.
                rewardedAd = ad;
                final String adapterName = ad.getResponseInfo().getMediationAdapterClassName();
                DensityUtils.logInfo("%s on %s rewarded loaded, adapter: %s", AdmobRewardVideo.this.pid, name, adapterName == null ? "unknown" : adapterName);
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        setState(1058);
                        AdmobRewardVideo.this.onClosed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        setState(66);
                        AdmobRewardVideo.this.onShowFailure(adError.getMessage());
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        setState(34);
                        AdmobRewardVideo.this.onShowSuccess();
                    }
                });

                setState(2);
                AdmobRewardVideo.this.onLoadSuccess();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                String message = loadAdError.getMessage();
                DensityUtils.logError("adapter<%s,%s> load failure: %s", id, name, type, message);

                setState(4);
                AdmobRewardVideo.this.onLoadFailure(loadAdError.getCode(), message, loadAdError.getResponseInfo() == null ? "" : loadAdError.getResponseInfo().toString());
            }
        });
    }

    @Override
    public void show(Activity activity, ViewGroup root) {
        // Any state of 18 or above ends the call at once. States 2 and 4 from loading pass, while
        // 18, 34, 66 and 1058, all set on show paths, do not. A second show after the first has
        // started therefore does nothing.
        if (getState() >= 18) return;
        setState(18);

        // A missing, finishing or destroyed activity fails the show before any ad is touched.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            setState(66);
            onShowFailure("activity is finishing or destroyed");
            return;
        }

        if (style == 1) {
            showRewardedInterstitial(activity, root);
        } else {
            showRewardedNormal(activity, root);
        }
    }

    private void showRewardedInterstitial(Activity activity, ViewGroup root) {
        // A null ad means no successful style 1 load, so the show fails immediately with the same
        // not-ready message the native adapter uses.
        if (interstitialAd == null) {
            setState(66);
            onShowFailure("adapter<" + name + "," + type + "> has not ready");
            return;
        }

        try {
            // The reward listener passes the SDK's reward type and amount straight to onRewarded;
            // state and close are left to the FullScreenContentCallback.
            interstitialAd.show(activity, rewardItem -> onRewarded(rewardItem.getType(), rewardItem.getAmount()));
        } catch (Exception e) {
            setState(66);
            onShowFailure(e.getMessage());
        }
    }

    private void showRewardedNormal(Activity activity, ViewGroup root) {
        // Mirrors the interstitial path for a plain rewarded ad: a null ad fails with the
        // not-ready message, and errors thrown by show become show failures.
        if (rewardedAd == null) {
            setState(66);
            onShowFailure("adapter<" + name + "," + type + "> has not ready");
            return;
        }

        try {
            rewardedAd.show(activity, rewardItem -> onRewarded(rewardItem.getType(), rewardItem.getAmount()));
        } catch (Exception e) {
            setState(66);
            onShowFailure(e.getMessage());
        }
    }
}
