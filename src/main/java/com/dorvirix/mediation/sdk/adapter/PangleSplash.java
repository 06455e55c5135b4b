/*
 * Loads a Pangle splash ad sized from extras or from the screen, and shows it inside a view group
 * given by the caller. Loading takes two steps: onSplashLoadSuccess only stores the ad and
 * registers this listener, and load success is raised when the SDK finishes rendering. A failure
 * at either step raises load failure with state 4. show needs a live activity, a container and a
 * stored ad. releaseInternal destroys the ad through its mediation manager.
 */
package com.dorvirix.mediation.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo;

class PangleSplash extends PangleAdapter
        implements TTAdNative.CSJSplashAdListener, CSJSplashAd.SplashAdListener {
    private CSJSplashAd splash;

    public PangleSplash(int format, String adapter, String adn, String id) {
        super(format, adapter, adn, id);
    }

    @Override
    public void loadInternal(Context context, String id) {
        // A non-Activity context sets state 0 and throws before any extras are read.
        if (!(context instanceof Activity)) {
            setState(0);
            throw new IllegalArgumentException("context must be activity");
        }

        // Width and height are read from extras as strings. A cast or parse error is logged with
        // the placement id and leaves the value at 0.
        int width = 0;
        if (extras.containsKey("width")) {
            try {
                Object value = extras.get("width");
                if (value != null) {
                    width = Integer.parseInt((String) value);
                }
            } catch (Exception e) {
                com.alipay.sdk.m.b0.b.y(e, "%s on %s obtain width error.", name, pid);
            }
        }
        int height = 0;
        if (extras.containsKey("height")) {
            try {
                Object value = extras.get("height");
                if (value != null) {
                    height = Integer.parseInt((String) value);
                }
            } catch (Exception e) {
                com.alipay.sdk.m.b0.b.y(e, "%s on %s obtain height error.", name, pid);
            }
        }
        WindowManager windowManager = ContextCompat.getSystemService(context, WindowManager.class);
        DisplayMetrics dm = new DisplayMetrics();
        if (windowManager != null) windowManager.getDefaultDisplay().getMetrics(dm);
        // Any size not above 0 falls back to the display metrics. Example: width "abc" fails to
        // parse, stays 0 and becomes dm.widthPixels, while height "1920" is kept as 1920.
        if (width <= 0) {
            com.alipay.sdk.m.b0.b.n("adapter<%s,%s> width unspecified", name, type);
            width = dm.widthPixels;
        }
        if (height <= 0) {
            com.alipay.sdk.m.b0.b.n("adapter<%s,%s> height unspecified", name, type);
            height = dm.heightPixels;
        }

        // With a fallback unit id, a mediation slot names pangle, that id and this app's id, and
        // mutes sound. Without one, the slot carries no mediation settings at all.
        String fallbackId = extras.containsKey("fallback_unit_id")? (String) extras.get("fallback_unit_id") : null;
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(id)
                .setAdLoadType(TTAdLoadType.LOAD)
                .setImageAcceptedSize(width, height);

        if (fallbackId != null) {
            builder.setMediationAdSlot(new MediationAdSlot.Builder()
                    .setMediationSplashRequestInfo(new MediationSplashRequestInfo("pangle", fallbackId, getAppId(), "") {})
                    .setMuted(true)
                    .setVolume(0f)
                    .build());
        }

        AdSlot slot = builder.build();
        // The third argument is the load timeout in milliseconds.
        TTAdSdk.getAdManager().createAdNative(context).loadSplashAd(slot, this, 30000);
    }

    @Override
    public void onSplashLoadSuccess(CSJSplashAd ad) {
        this.splash = ad;
        splash.setSplashAdListener(this);
    }

    @Override
    public void onSplashLoadFail(CSJAdError error) {
        setState(4);
        onLoadFailure(error.getCode(), error.getMsg());
    }

    @Override
    public void onSplashRenderSuccess(CSJSplashAd ad) {
        setState(2);
        onLoadSuccess();
    }

    @Override
    public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
        com.alipay.sdk.m.b0.b.z("adapter<%s,%s> render failed. %d,%s", name, type, error.getCode(), error.getMsg());
        setState(4);
        onLoadFailure(error.getCode(), error.getMsg());
    }

    @Override
    public void onSplashAdShow(CSJSplashAd ad) {
        setState(34);
        onShowSuccess();
    }

    @Override
    public void onSplashAdClick(CSJSplashAd ad) {
        setState(290);
        onClicked();
    }

    @Override
    public void onSplashAdClose(CSJSplashAd ad, int closetype) {
        setState(1058);
        onClosed();
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        // Checks run in order: the activity, then the container the splash is drawn into, then the
        // stored ad. Each failure moves the state from 18 to 66.
        setState(18);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            setState(66);
            onShowFailure("activity is finishing or destroyed");
            return;
        }
        if (container == null) {
            setState(66);
            onShowFailure("container is null");
            return;
        }
        if (splash == null) {
            setState(66);
            onShowFailure("adapter<"+ name +","+ type +"> has not ready");
        } else {
            try {
                // An exception while adding the splash view becomes a show failure instead of
                // reaching the caller.
                splash.showSplashView(container);
            } catch (Exception e) {
                com.alipay.sdk.m.b0.b.o(e, name, type);
                setState(66);
                onShowFailure(e.getMessage());
            }
        }
    }

    @Override
    public void releaseInternal() {
        // Clearing the field after destroy makes a repeated release a no-op and makes show report
        // not ready.
        if (splash != null) {
            splash.getMediationManager().destroy();
            splash = null;
        }
    }
}
