/*
 * Routes reward-ad playback and lifecycle calls to one of two delegates, chosen once in the
 * constructor from the ad model: a video controller (plain or extended) for video ads, or a
 * playable controller otherwise. Each public method checks isVideo and the delegate fields,
 * forwards to whichever delegate exists, and returns a fixed default when the needed delegate is
 * absent. Many methods only ever reach the playable delegate, so for a video ad they do nothing or
 * return their default. A few, such as setReplayEnabled, preloadVideo and onPageClose, reach only
 * the video delegate. The int arguments of dispatchState and isShowing pick a side using the two
 * type constants.
 */
package com.bytedance.sdk.openadsdk.component.reward.controller;

import android.webkit.DownloadListener;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.core.listener.AdEventListener;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.AdModelUtils;
import com.bytedance.sdk.openadsdk.interaction.ClickHandler;
import com.bytedance.sdk.openadsdk.interaction.InteractionController;
import com.bytedance.sdk.openadsdk.player.AdPlayer;

import org.json.JSONObject;

/**
 * After construction exactly one of webController and videoController is non-null, and nothing in
 * this class reassigns them, so isVideo tells which one exists.
 */
public class RewardController {
    public static int mode;
    /**
     * Selector values passed to dispatchState and isShowing: TYPE_PRIMARY aims at the video
     * delegate and TYPE_SECONDARY at the playable one; being static and not final, any change to
     * them alters routing for every instance.
     */
    public static int TYPE_PRIMARY = 1;
    public static int TYPE_SECONDARY = 2;
    /**
     * Fixed at construction from AdModel.isVideoAd(); methods that test it send a video ad's calls
     * to videoController first.
     */
    private final boolean isVideo;
    /**
     * Set only for non-video ads; stays null for video ads.
     */
    @Nullable
    private PlayableRewardController webController;
    /**
     * Set only for video ads, holding either the base or the extended video controller.
     */
    @Nullable
    private VideoRewardController videoController;

    /**
     * Returns null for a video ad, since only the playable delegate is consulted.
     */
    public AdPlayer getPlayer() {
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            return playableRewardController.getPlayer();
        }
        return null;
    }

    /**
     * Reports false for every video ad, whose playable delegate is null.
     */
    public boolean isPlaying() {
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            return playableRewardController.isPlaying();
        }
        return false;
    }

    /**
     * With no playable delegate this reports sound on (true), while getVolume then reports 0.0f.
     */
    public boolean isSoundOn() {
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            return playableRewardController.isSoundOn();
        }
        return true;
    }

    public float getVolume() {
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            return playableRewardController.getVolume();
        }
        return 0.0f;
    }

    public void pause() {
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            playableRewardController.pause();
        }
    }

    public void play() {
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            playableRewardController.play();
        }
    }

    public void stop() {
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            playableRewardController.stop();
        }
    }

    /**
     * The short-circuit && yields false without touching a null delegate.
     */
    public boolean isCompleted() {
        PlayableRewardController playableRewardController = this.webController;
        return playableRewardController != null && playableRewardController.isCompleted();
    }

    public void setMute(boolean z) {
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            playableRewardController.setMute(z);
        }
    }

    /**
     * A video ad with any i other than TYPE_SECONDARY (2), for example i = 1 or i = 0, goes to the
     * video controller and returns. With i = 2 it falls through to the playable branch, which does
     * nothing since webController is null. A playable ad dispatches for every i except
     * TYPE_PRIMARY, so i = 2 or i = 0 reach it while i = 1 is dropped.
     */
    public void dispatchState(int i) {
        if (this.isVideo && i != TYPE_SECONDARY) {
            VideoRewardController videoRewardController = this.videoController;
            if (videoRewardController != null) {
                videoRewardController.dispatchState();
                // Returning here keeps the playable branch from also running.
                return;
            }
        }
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null && i != TYPE_PRIMARY) {
            playableRewardController.dispatchState();
        }
    }

    public void setState(int i) {
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            playableRewardController.setState(i);
        }
    }

    /**
     * 0 is returned when there is no playable delegate, which is the case for every video ad.
     */
    public int getStatusAt(int i) {
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            return playableRewardController.getStatusAt(i);
        }
        return 0;
    }

    /**
     * Video ads seek the video delegate; if that were null the call would fall through to the
     * playable branch, which is also null for video ads, so nothing happens.
     */
    public void seekTo(int i) {
        if (this.isVideo) {
            VideoRewardController videoRewardController = this.videoController;
            if (videoRewardController != null) {
                videoRewardController.seekTo(i);
                return;
            }
        }
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            playableRewardController.seekTo(i);
        }
    }

    /**
     * Only the pair (video ad, TYPE_PRIMARY) asks the video delegate. A video ad queried with any
     * other selector reaches the playable branch and gets false, and a playable ad ignores i
     * entirely.
     */
    public boolean isShowing(int i) {
        if (this.isVideo && i == TYPE_PRIMARY) {
            VideoRewardController videoRewardController = this.videoController;
            if (videoRewardController != null) {
                return videoRewardController.isShowing();
            }
            return false;
        }
        PlayableRewardController playableRewardController = this.webController;
        return playableRewardController != null && playableRewardController.isShowing();
    }

    public void setAutoPlay(boolean z) {
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            playableRewardController.setAutoPlay(z);
        }
    }

    public void setVolume(int i) {
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            playableRewardController.setVolume(i);
        }
    }

    /**
     * For video ads i is ignored and the video delegate decides. For playable ads the remaining
     * length, duration minus current position, must be at least i: duration 30000 and position
     * 25000 leave 5000, so i = 5000 returns true and i = 5001 returns false.
     */
    public boolean hasEnoughBuffer(int i) {
        if (this.isVideo) {
            VideoRewardController videoRewardController = this.videoController;
            if (videoRewardController != null) {
                return videoRewardController.hasEnoughBuffer();
            }
            return false;
        }
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            return playableRewardController.getDuration() - this.webController.getCurrentPosition() >= i;
        }
        return false;
    }

    public void setFullScreen(boolean z) {
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            playableRewardController.setFullScreen(z);
        }
    }

    public void setAllowSkip(boolean z) {
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            playableRewardController.setAllowSkip(z);
        }
    }

    /**
     * The int is widened to long for either delegate, so negative values pass through unchanged.
     */
    public void setCurrentTime(int i) {
        if (this.isVideo) {
            VideoRewardController videoRewardController = this.videoController;
            if (videoRewardController != null) {
                videoRewardController.setCurrentTime((long) i);
                return;
            }
        }
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            playableRewardController.setCurrentTime((long) i);
        }
    }

    public void setShowControls(boolean z) {
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            playableRewardController.setShowControls(z);
        }
    }

    public void setCoverUrl(String str) {
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            playableRewardController.setCoverUrl(str);
        }
    }

    public void setVideoUrl(String str) {
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            playableRewardController.setVideoUrl(str);
        }
    }

    /**
     * Reaches only the video delegate, with no isVideo check; for playable ads it does nothing.
     */
    public void setReplayEnabled(boolean z) {
        VideoRewardController videoRewardController = this.videoController;
        if (videoRewardController != null) {
            videoRewardController.setReplayEnabled(z);
        }
    }

    public void setExtraInfo(JSONObject jSONObject) {
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            playableRewardController.setExtraInfo(jSONObject);
        }
    }

    /**
     * Forwards the ad model only to the playable delegate; video ads get no binding through this
     * method.
     */
    public void bindAdData(int i, AdModel adModel, boolean z) {
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            playableRewardController.bindAdData(i, adModel, z);
        }
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            playableRewardController.setDownloadListener(downloadListener);
        }
    }

    public void setLandingUrl(String str) {
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            playableRewardController.setLandingUrl(str);
        }
    }

    public void reportEvent(int i, String str, String str2) {
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            playableRewardController.reportEvent(i, str, str2);
        }
    }

    public void reportVideoEvent(boolean z, String str, int i) {
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            playableRewardController.reportVideoEvent(z, str, i);
        }
    }

    /**
     * Both kinds of ad can receive a listener, unlike most setters here.
     */
    public void setAdListener(AdEventListener adEventListener) {
        if (this.isVideo) {
            VideoRewardController videoRewardController = this.videoController;
            if (videoRewardController != null) {
                videoRewardController.setAdListener(adEventListener);
                return;
            }
        }
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            playableRewardController.setAdListener(adEventListener);
        }
    }

    /**
     * For video ads the ClickHandler is dropped and only the flag z is passed to updateClickState;
     * playable ads receive both.
     */
    public void setClickListener(ClickHandler clickHandler, boolean z) {
        if (this.isVideo) {
            VideoRewardController videoRewardController = this.videoController;
            if (videoRewardController != null) {
                videoRewardController.updateClickState(z);
                return;
            }
        }
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            playableRewardController.setClickListener(clickHandler, z);
        }
    }

    /**
     * adModel must be non-null, since isVideoAd() is called on it right away; adContext is handed
     * to whichever delegate is built.
     */
    public RewardController(AdContext adContext, AdModel adModel) {
        // Only one of the two controllers is created, depending on the ad type.
        boolean videoAd = adModel.isVideoAd();
        this.isVideo = videoAd;
        if (videoAd) {
            // Extended video ads get ExtendedVideoRewardController, which is stored in the
            // VideoRewardController field and so must be a subtype of it.
            this.videoController = AdModelUtils.isExtendedVideo(adModel) ? new ExtendedVideoRewardController(adContext) : new VideoRewardController(adContext);
            // Returning here skips creating the playable delegate, keeping webController null for
            // video ads.
            return;
        }
        this.webController = new PlayableRewardController(adContext);
    }

    /**
     * Both ad kinds can replay; video ads use the video delegate.
     */
    public void replay() {
        if (this.isVideo) {
            VideoRewardController videoRewardController = this.videoController;
            if (videoRewardController != null) {
                videoRewardController.replay();
                return;
            }
        }
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            playableRewardController.replay();
        }
    }

    /**
     * Only the playable delegate is released, so for video ads this call does nothing.
     */
    public void release() {
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            playableRewardController.release();
        }
    }

    /**
     * Video-only, whereas onPageOpen serves both kinds of ad.
     */
    public void onPageClose() {
        VideoRewardController videoRewardController = this.videoController;
        if (videoRewardController != null) {
            videoRewardController.onPageClose();
        }
    }

    /**
     * Playable-only, while onActivityResume reaches both kinds, so a video ad sees resume but no
     * pause through this class.
     */
    public void onActivityPause() {
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            playableRewardController.onActivityPause();
        }
    }

    public void onPageOpen() {
        if (this.isVideo) {
            VideoRewardController videoRewardController = this.videoController;
            if (videoRewardController != null) {
                videoRewardController.onPageOpen();
                return;
            }
        }
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            playableRewardController.onPageOpen();
        }
    }

    public void onActivityResume() {
        if (this.isVideo) {
            VideoRewardController videoRewardController = this.videoController;
            if (videoRewardController != null) {
                videoRewardController.onActivityResume();
                return;
            }
        }
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            playableRewardController.onActivityResume();
        }
    }

    /**
     * Does nothing for playable ads, which have no video delegate.
     */
    public void preloadVideo() {
        VideoRewardController videoRewardController = this.videoController;
        if (videoRewardController != null) {
            videoRewardController.preloadVideo();
        }
    }

    /**
     * Null for video ads, so callers must check the result before use.
     */
    public InteractionController getController() {
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            return playableRewardController.getController();
        }
        return null;
    }

    /**
     * Returns 0 when no playable delegate exists; hasEnoughBuffer reads the delegate's duration
     * directly rather than through this method.
     */
    public long getDuration() {
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            return playableRewardController.getDuration();
        }
        return 0L;
    }

    /**
     * Same video-first dispatch as onPageOpen and onActivityResume, falling back to the playable
     * delegate only for non-video ads.
     */
    public void onStop() {
        if (this.isVideo) {
            VideoRewardController videoRewardController = this.videoController;
            if (videoRewardController != null) {
                videoRewardController.onStop();
                return;
            }
        }
        PlayableRewardController playableRewardController = this.webController;
        if (playableRewardController != null) {
            playableRewardController.onStop();
        }
    }
}
