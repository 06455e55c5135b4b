/*
 * Loads a Pangle reward video ad for one unit id and shows it on an activity. The optional reward
 * name and amount come from extras. Load success is raised only when the SDK reports the video
 * cached. The SDK's interaction callbacks become parent state codes and events, and a video error
 * during playback counts as a show failure. The reward is passed on only from onRewardArrived, and
 * only when the SDK marks it valid.
 */
package com.dorvirix.mediation.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.dorvirix.mediation.sdk.adapter.utils.RewardBundleModel;

class PangleRewardVideo extends PangleAdapter
        implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {
    private TTRewardVideoAd rewardAd;

    public PangleRewardVideo(int format, String adapter, String adn, String id) {
        super(format, adapter, adn, id);
    }

    @Override
    public void loadInternal(Context context, String id) {
        // A non-Activity context sets state 0 and throws before any extras are read.
        if (!(context instanceof Activity)) {
            setState(0);
            throw new IllegalArgumentException("context must be activity");
        }

        // The value under reward_name is cast to String; a missing key gives null, which is
        // logged.
        String rewardName = extras.containsKey("reward_name")? (String) extras.get("reward_name") : null;
        if (rewardName == null) {
            com.alipay.sdk.m.b0.b.q("adapter<%s,%s> reward name unspecified", name, type);
        }
        // reward_amount is stored as a String and parsed; a missing key or a null value keeps 0.
        // Example: "10" gives 10, while "0" or "-5" is logged as unspecified or illegal.
        int rewardAmount = 0;
        if (extras.containsKey("reward_amount")) {
            Object amount = extras.get("reward_amount");
            if (amount != null) {
                rewardAmount = Integer.parseInt((String) amount);
            }
        }
        if (rewardAmount <= 0) {
            com.alipay.sdk.m.b0.b.q("adapter<%s,%s> reward amount unspecified or illegal", name, type);
        }

        // 1: 竖屏, 2: 横屏
        int orientation = context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE ? 1 : 2;
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(id)
                .setAdLoadType(TTAdLoadType.LOAD)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setVolume(0f)
                        .build())
                .setOrientation(orientation);

        // The reward is set only as a pair. Name "coin" with amount 10 sets both; a null name or
        // an amount of 0 sets neither, and the slot is sent without reward settings.
        if (rewardName != null && rewardAmount > 0) {
            builder.setRewardName(rewardName).setRewardAmount(rewardAmount);
        }

        AdSlot slot = builder.build();
        TTAdSdk.getAdManager().createAdNative(context).loadRewardVideoAd(slot, this);
    }

    /**
     * Ignored; the cached callback with the ad is what completes the load.
     */
    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {}

    @Override
    public void onRewardVideoCached() {}

    /**
     * Stores the ad and attaches this listener before raising load success, so show can use it at
     * once.
     */
    @Override
    public void onRewardVideoCached(TTRewardVideoAd ad) {
        this.rewardAd = ad;
        ad.setRewardAdInteractionListener(this);
        setState(2);
        onLoadSuccess();
    }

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
    public void onVideoError() {
        com.alipay.sdk.m.b0.b.z("adapter<%s,%s> show failed. %s", name, type, "onVideoError");
        setState(66);
        onShowFailure("onVideoError");
    }

    /**
     * Not used; the reward is taken from onRewardArrived instead.
     */
    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {}

    @Override
    public void onSkippedVideo() {}

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
        // An invalid reward is dropped. For a valid one, RewardBundleModel reads name and amount
        // from the extra bundle, and rewardType is not used.
        if (isRewardValid) {
            RewardBundleModel model = new RewardBundleModel(extraInfo);
            onRewarded(model.getRewardName(), model.getRewardAmount());
        }
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        // The activity is checked before the ad; either failure moves the state from 18 to 66.
        setState(18);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            setState(66);
            onShowFailure("activity is finishing or destroyed");
            return;
        }
        if (rewardAd == null) {
            setState(66);
            onShowFailure("adapter<"+ name +","+ type +"> has not ready");
        } else {
            try {
                // An exception from the SDK while showing becomes a show failure instead of
                // propagating.
                rewardAd.showRewardVideoAd(activity);
            } catch (Exception e) {
                com.alipay.sdk.m.b0.b.o(e, name, type);
                setState(66);
                onShowFailure(e.getMessage());
            }
        }
    }

    @Override
    public void releaseInternal() {
        // Clearing the field after destroy makes a second release a no-op.
        if (rewardAd != null) {
            rewardAd.getMediationManager().destroy();
            rewardAd = null;
        }
    }
}
