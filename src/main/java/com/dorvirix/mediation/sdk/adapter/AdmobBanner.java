/*
 * Wraps an AdMob AdView as a mediation banner adapter. loadInternal reads optional width and
 * height from extras, builds the AdView, and wires AdMob's listener to state changes and to the
 * base class's load, click and paid-event notifications. show needs a finished load: it moves the
 * AdView into a new MediationFrameLayout that takes this object as its AdCallback, and onDisplay
 * and onDismiss then report show success and close. The bannerAd field carries the ad between
 * these steps, and releaseInternal destroys and clears it.
 */
package com.dorvirix.mediation.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.dorvirix.mediation.sdk.distribution.AdCallback;
import com.dorvirix.mediation.sdk.distribution.AdPaidInfo;
import com.dorvirix.mediation.sdk.distribution.MediationFrameLayout;

import v4.DensityUtils;

class AdmobBanner extends AdmobAdapter implements AdCallback {

    /**
     * Created anew on each load and cleared on release; null means nothing has loaded or the ad
     * was released.
     */
    private AdView bannerAd;

    public AdmobBanner(int position, String name, String type, String pid) {
        super(position, name, type, pid);
    }

    @Override
    public String getMediationAdapterClassName() {
        // Before a load, or while AdMob has no response info, this returns the empty string
        // instead of asking AdMob.
        if (bannerAd != null) {
            ResponseInfo info = bannerAd.getResponseInfo();
            return info != null ? info.getMediationAdapterClassName() : "";
        }
        return "";
    }

    @Override
    public void loadInternal(Context context, String pid) {
        int width = 0;
        // Extras values must be Strings holding integers: "320" gives 320, while a non-String
        // value or "abc" throws, is logged, and leaves width at 0.
        if (extras.containsKey("width")) {
            try {
                Object obj = extras.get("width");
                if (obj != null)
                    width = Integer.parseInt((String) obj);
            } catch (Exception e) {
                DensityUtils.logError(e, "%s on %s obtain width error.", name, this.pid);
            }
        }

        int height = 0;
        if (extras.containsKey("height")) {
            try {
                Object obj = extras.get("height");
                if (obj != null)
                    height = Integer.parseInt((String) obj);
            } catch (Exception e) {
                DensityUtils.logError(e, "%s on %s obtain height error.", name, this.pid);
            }
        }

        // Zero or negative sizes, including failed parses, fall back to AdMob's full-width and
        // auto-height constants. With no extras the banner is therefore sized by AdMob across the
        // full width.
        if (width <= 0) {
            DensityUtils.warn("adapter<%s,%s> width unspecified", name, type);
            width = AdSize.FULL_WIDTH;
        }

        if (height <= 0) {
            DensityUtils.warn("adapter<%s,%s> height unspecified", name, type);
            height = AdSize.AUTO_HEIGHT;
        }

        // The view is built on the application context rather than on the context passed in.
        bannerAd = new AdView(context.getApplicationContext());
        bannerAd.setAdUnitId(pid);
        bannerAd.setAdSize(new AdSize(width, height));
        // Each paid event is turned into the SDK's AdPaidInfo (currency, value in micros, AdMob
        // precision type) and forwarded to the base class.
        bannerAd.setOnPaidEventListener(adValue -> {
            String currency = adValue.getCurrencyCode();
            long revenueInMicros = adValue.getValueMicros();
            int precision = adValue.getPrecisionType();
            AdPaidInfo info = new AdPaidInfo(currency, revenueInMicros, precision);
            onPaidEvent(info);
        });
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                String mediationAdapterClassname = bannerAd.getResponseInfo().getMediationAdapterClassName();
                DensityUtils.info("%s on %s banner loaded, adapter: %s",
                        AdmobBanner.this.pid,
                        name,
                        mediationAdapterClassname == null ? "unknown" : mediationAdapterClassname);
                // State is set before onLoadSuccess, so anything reacting to the success
                // notification already sees the new state.
                setState(2);
                onLoadSuccess();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                String message = loadAdError.getMessage();
                DensityUtils.logFailure(
                        "adapter<%s, %s> load failure: %s",
                        name,
                        type,
                        message);
                setState(4);
                // The response info goes along as text, or as an empty string when AdMob supplies
                // none.
                ResponseInfo info = loadAdError.getResponseInfo();
                onLoadFailure(loadAdError.getCode(),
                        message,
                        info == null ? "" : info.toString());
            }

            @Override
            public void onAdImpression() {
                setState(802);
            }

            @Override
            public void onAdClicked() {
                setState(290);
                onClicked();
            }
        });
        bannerAd.loadAd(createRequest());
    }

    @Override
    public void onDismiss() {
        // show registers this object as the layout's callback, so the layout's dismissal becomes
        // the closed state and notification here.
        setState(1058);
        onClosed();
    }

    @Override
    public void onDisplay() {
        setState(34);
        onShowSuccess();
    }

    @Override
    public void releaseInternal() {
        if (bannerAd != null) {
            // After destroy and null, show reports "has not ready" and
            // getMediationAdapterClassName returns empty until the next load.
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        // State 18 is set up front, and each failure path below overwrites it with 66 before
        // reporting.
        setState(18);
        if (container == null) {
            setState(66);
            onShowFailure("container is null");
            return;
        }
        // A banner that is still loading, or was never loaded, is reported as not ready instead of
        // being shown.
        if (bannerAd != null && !bannerAd.isLoading()) {
            try {
                // A View can have only one parent, so the banner is detached from any earlier
                // container first; otherwise addView would throw.
                ViewParent parent = bannerAd.getParent();
                if (parent instanceof ViewGroup)
                    ((ViewGroup) parent).removeView(bannerAd);
                MediationFrameLayout layout = new MediationFrameLayout(container.getContext());
                layout.setCallback(this);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the banner fills the width and
                // takes its own height.
                layout.addView(bannerAd, new ViewGroup.LayoutParams(-1, -2));
                container.addView(layout, new ViewGroup.LayoutParams(-1, -2));
                // keep only the newly added layout, which is the last child
                int count = container.getChildCount();
                // The loop always removes index 0, count-1 times: with 3 children it removes 2 and
                // leaves the new layout.
                for (int i = 0; i < count - 1; i++)
                    container.removeViewAt(0);
            } catch (Exception e) {
                // Any exception from the view changes becomes a show failure with its message
                // instead of propagating.
                setState(66);
                onShowFailure(e.getMessage());
            }
        } else {
            setState(66);
            onShowFailure("adapter<" + name + "," + type + "> has not ready");
        }
    }
}
