/*
 * Loads a Google Mobile Ads banner into an AdView sized from the "width" and "height" extras. It
 * later places that view in a caller's container, wrapped in a MediationFrameLayout that calls
 * back on display and dismissal. loadInternal must run first, because show fails while the view is
 * absent or still loading. releaseInternal destroys the view and clears the field. Each
 * ad-listener and layout callback sets a state code and then forwards to the matching base-class
 * hook.
 */
package com.welnedor.mediation.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.welnedor.mediation.sdk.distribution.MediationFrameLayout;

import e7.b_2;
import s7.p_2;

class AdmobBanner extends AdmobAdapter implements MediationFrameLayout.a_2 {

    private AdView bannerAd;

    public AdmobBanner(final int id, final String name, final String type, final String pid) {
        super(id, name, type, pid);
    }

    @Override
    public void loadInternal(final Context context, final String pid) {
        // Each extra is cast to String and parsed. A non-string or non-numeric value is logged and
        // leaves the size at 0, so "320" gives 320 while "abc" falls through to the defaults
        // below.
        int width = 0, height = 0;
        if (extras.containsKey("width")) {
            try {
                Object obj = extras.get("width");
                width = obj != null ? Integer.parseInt((String) obj) : 0;
            } catch (Exception e) {
                p_2.A(e, "%s on %s obtain width error.", name, this.pid);
            }
        }
        if (extras.containsKey("height")) {
            try {
                Object obj = extras.get("height");
                height = obj != null ? Integer.parseInt((String) obj) : 0;
            } catch (Exception e) {
                p_2.A(e, "%s on %s obtain height error.", name, this.pid);
            }
        }
        // Any size of zero or less, whether missing, unparsable or negative, is replaced. With no
        // extras the banner becomes AdSize.FULL_WIDTH by AdSize.AUTO_HEIGHT.
        if (width <= 0) {
            p_2.e("adapter<%s,%s> width unspecified", name, type);
            width = AdSize.FULL_WIDTH;
        }

        if (height <= 0) {
            p_2.e("adapter<%s,%s> height unspecified", name, type);
            height = AdSize.AUTO_HEIGHT;
        }

        // The view is built on the application context, not the one passed in, which lets show
        // later add it to a container from any activity.
        bannerAd = new AdView(context.getApplicationContext());
        bannerAd.setAdUnitId(pid);
        bannerAd.setAdSize(new AdSize(width, height));
        bannerAd.setOnPaidEventListener(this::handlePaidEvent);
        bannerAd.setAdListener(new AdListener() {

            @Override
            public void onAdClicked() {
                setState(290);
                onClicked();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError e) {
                String msg = e.getMessage();
                p_2.f("adapter<%s, %s> load failure: %s", name, type, msg);
                setState(4);
                onLoadFailure(e.getCode(), msg);
            }

            @Override
            public void onAdLoaded() {
                // A null mediation adapter class name is logged as "unknown".
                String adapter = bannerAd.getResponseInfo().getMediationAdapterClassName();
                p_2.o("%s on %s banner loaded, adapter: %s", AdmobBanner.this.pid, name, adapter == null ? "unknown" : adapter);
                setState(2);
                onLoadSuccess();
            }

            @Override
            public void onAdImpression() {
                setState(802);
            }
        });
        bannerAd.loadAd(createRequest());
    }

    @Override
    public void releaseInternal() {
        // The null check lets release run before any load or more than once.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        bannerAd = null;
    }

    @Override
    public void show(final Activity activity, final ViewGroup container) {
        setState(18);
        if (container == null) {
            setState(66);
            onShowFailure("container is null");
            return;
        }
        if (bannerAd == null || bannerAd.isLoading()) {
            setState(66);
            onShowFailure("adapter<" + name + "," + type + "> has not ready");
            return;
        }
        try {
            // The view is first detached from any earlier parent, since adding a view that already
            // has a parent throws; this lets show be called again with another container.
            ViewParent parent = bannerAd.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(bannerAd);
            }
            final MediationFrameLayout layout = new MediationFrameLayout(container.getContext());
            layout.setCallback(this);
            layout.addView(bannerAd, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            container.addView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // With two older children plus the new layout, count is 3 and index 0 is removed
            // twice, leaving only the new layout.
            int count = container.getChildCount();
            if (count > 1) {
                // keep only the newly added banner layout (the last child)
                for (int i = 0; i < count - 1; i++) {
                    container.removeViewAt(0);
                }
            }
        } catch (Exception e) {
            // Any exception while attaching is reported as a show failure carrying its message.
            setState(66);
            onShowFailure(e.getMessage());
        }
    }

    @Override
    public void onDisplay() {
        setState(34);
        onShowSuccess();
    }

    @Override
    public void onDismiss() {
        setState(1058);
        onClosed();
    }

    /**
     * Registered in loadInternal; copies the currency code, micros value and precision type of
     * each paid event into a b_2 for onPaidEvent.
     */
    private void handlePaidEvent(AdValue adValue) {
        // 上报广告展示付费事件
        onPaidEvent(new b_2(adValue.getCurrencyCode(), adValue.getValueMicros(), adValue.getPrecisionType()));
    }
}
