/*
 * Requests and shows a Pangle interstitial as a full-screen video ad with sound off, and reports
 * each stage to the parent through setState and its event methods. A load is finished only when
 * the ad is cached. At that point the ad is kept, this object becomes its interaction listener,
 * and load success is raised. show plays the kept ad on a live activity. releaseInternal destroys
 * it through the mediation manager.
 */
package com.dorvirix.mediation.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

class PangleInterstitialFull extends PangleAdapter
        implements TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    private TTFullScreenVideoAd fullscreen;

    public PangleInterstitialFull(int format, String adapter, String adn, String id) {
        super(format, adapter, adn, id);
    }

    @Override
    public void loadInternal(Context context, String id) {
        // A non-Activity context sets state 0 and throws, so no request is sent.
        if (!(context instanceof Activity)) {
            setState(0);
            throw new IllegalArgumentException("context must be activity");
        }
        // 1: 竖屏, 2: 横屏
        int orientation = context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE ? 1 : 2;
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(id)
                .setAdLoadType(TTAdLoadType.LOAD)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setVolume(0f)
                        .build())
                .setOrientation(orientation)
                .build();
        TTAdSdk.getAdManager().createAdNative(context).loadFullScreenVideoAd(slot, this);
    }

    /**
     * Ignored, because success is reported once the ad is cached rather than merely loaded.
     */
    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {}

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        com.alipay.sdk.m.b0.b.q("adapter<%s,%s> cached.", name, type);
        this.fullscreen = ad;
        fullscreen.setFullScreenVideoAdInteractionListener(this);
        setState(2);
        onLoadSuccess();
    }

    /**
     * Without the ad object there is nothing to store, so this variant does nothing.
     */
    @Override
    public void onFullScreenVideoCached() {}

    @Override
    public void onError(int code, String message) {
        setState(4);
        onLoadFailure(code, message);
    }

    @Override
    public void onAdShow() {
        setState(34);
        onShowSuccess();
    }

    @Override
    public void onAdVideoBarClick() {
        setState(290);
        onClicked();
    }

    @Override
    public void onAdClose() {
        setState(1058);
        onClosed();
    }

    @Override
    public void onVideoComplete() {}

    @Override
    public void onSkippedVideo() {}

    @Override
    public void show(Activity activity, ViewGroup container) {
        setState(18);
        // State 18 is set first; an unusable activity, then a missing ad, each end the show with
        // state 66 and a failure message.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            setState(66);
            onShowFailure("activity is finishing or destroyed");
            return;
        }
        if (fullscreen == null) {
            setState(66);
            onShowFailure("adapter<"+ name +","+ type +"> has not ready");
        } else {
            com.alipay.sdk.m.b0.b.q("adapter<%s,%s> is ready", name, type);
            try {
                // Any exception thrown while showing is caught, logged and turned into a show
                // failure.
                fullscreen.showFullScreenVideoAd(activity);
            } catch (Exception e) {
                com.alipay.sdk.m.b0.b.o(e, name, type);
                setState(66);
                onShowFailure(e.getMessage());
            }
        }
    }

    @Override
    public void releaseInternal() {
        // After release the field is null, so a repeated release is a no-op and show fails as not
        // ready.
        if (fullscreen != null) {
            fullscreen.getMediationManager().destroy();
            fullscreen = null;
        }
    }
}
