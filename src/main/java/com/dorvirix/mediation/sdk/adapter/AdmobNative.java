/*
 * Loads one AdMob native ad, keeps it, and later renders it into a layout chosen by the "style"
 * extra. loadInternal releases any earlier ad, reads the style, and builds an AdLoader whose
 * callbacks report load results, clicks, closes and impressions through setState and the inherited
 * listener methods. onNativeAdLoaded stores the ad that show and renderCustomTemplate depend on,
 * so those must run only after a successful load. show fills a MediationFrameLayout from the ad
 * and attaches it, either to the given container or, for style 1, to the activity's content view.
 * onDisplay and onDismiss then report show success and close.
 */
package com.dorvirix.mediation.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.dorvirix.mediation.sdk.distribution.AdCallback;
import com.dorvirix.mediation.sdk.distribution.AdPaidInfo;
import com.dorvirix.mediation.sdk.distribution.MediationFrameLayout;
import com.welnedor.mediation.adapter.admob.R;

import download.ImageUploader;

import v4.DensityUtils;

class AdmobNative extends AdmobAdapter implements NativeAd.OnNativeAdLoadedListener, AdCallback {

    /**
     * Template selector parsed from extras on each load: 1 is the interstitial overlay, 2 and 3
     * pick the matching large template, and any other value, including the default 0, picks large
     * template 1.
     */
    private int style;

    /**
     * Set only by onNativeAdLoaded and cleared by loadInternal and releaseInternal, so a null here
     * means nothing is ready to show.
     */
    private NativeAd nativeAd;
    private MediationFrameLayout root;

    public AdmobNative(int priority, String name, String type, String pid) {
        super(priority, name, type, pid);
    }

    @Override
    public String getMediationAdapterClassName() {
        // An empty string, never null, is returned when no ad is loaded or the ad carries no
        // response info.
        if (nativeAd == null) return "";
        ResponseInfo responseInfo = nativeAd.getResponseInfo();
        return responseInfo != null ? responseInfo.getMediationAdapterClassName() : "";
    }

    @Override
    public void loadInternal(Context context, String pid) {
        // The previous ad is destroyed before a new request, so at most one native ad is held at a
        // time.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        // The extra must be a String holding a number, such as "2", which Integer.parseInt turns
        // into 2. A non-String value or text like "abc" throws, gets logged, and leaves style at
        // the value from the last load.
        if (extras.containsKey("style")) {
            try {
                Object obj = extras.get("style");
                if (obj != null) {
                    style = Integer.parseInt((String) obj);
                }
            } catch (Exception e) {
                DensityUtils.logException(e, "%s on %s obtain style error.", name, this.pid);
            }
        }

        // Video creatives start muted; these options reach the loader through withNativeAdOptions.
        VideoOptions adOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().setVideoOptions(adOptions).build();
        // ImageUploader.INSTANCE.load is given two lambdas: a factory that builds the AdLoader,
        // with this class as the native-ad listener, and a consumer that issues createRequest() on
        // the loader it receives.
        ImageUploader.INSTANCE.load(
                () -> new AdLoader.Builder(context, pid).forNativeAd(this).withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdClicked() {
                                // Each ad event records its own state code before the matching
                                // listener call, so the state is already updated when the listener
                                // runs.
                                setState(290);
                                AdmobNative.this.onClicked();
                            }

                            @Override
                            public void onAdClosed() {
                                setState(1058);
                                AdmobNative.this.onClosed();
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                String message = loadAdError.getMessage();
                                DensityUtils.logError("adapter<%s, %s> load failure: %s", name, type, message);

                                setState(4);
                                // The failure keeps AdMob's error code and message, and passes the
                                // response info as a string, or "" when there is none.
                                AdmobNative.this.onLoadFailure(loadAdError.getCode(), message, loadAdError.getResponseInfo() == null ? "" : loadAdError.getResponseInfo().toString());
                            }

                            @Override
                            public void onAdImpression() {
                                setState(802);
                            }
                        }
                ).withNativeAdOptions(nativeAdOptions).build(),
                adLoader -> {
                    adLoader.loadAd(createRequest());
                    return null;
                });
    }

    @Override
    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
        // Storing the ad comes first, so show and renderCustomTemplate can use it once
        // onLoadSuccess is called.
        this.nativeAd = nativeAd;

        // Paid events are converted field by field into AdPaidInfo, using the currency code, the
        // value in micros and the precision type.
        nativeAd.setOnPaidEventListener(adValue -> {
            this.onPaidEvent(new AdPaidInfo(adValue.getCurrencyCode(), adValue.getValueMicros(), adValue.getPrecisionType()));
        });
        final String adapterName = nativeAd.getResponseInfo().getMediationAdapterClassName();
        // A null mediation adapter class name is logged as "unknown".
        DensityUtils.logInfo("%s on %s native loaded, adapter: %s", pid, name, adapterName == null ? "unknown" : adapterName);
        setState(2);
        this.onLoadSuccess();
    }

    @Override
    public void releaseInternal() {
        // Destroying the ad and nulling the field makes a later show fail with the "has not ready"
        // message.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    public MediationFrameLayout renderCustomTemplate(Context context, @LayoutRes int layoutResId) {
        MediationFrameLayout fl = new MediationFrameLayout(context);
        // The wrapper is made clickable and focusable, including in touch mode. The Back-key
        // listener in renderInterstitialTemplate only receives keys while this view has focus.
        fl.setClickable(true);
        fl.setFocusable(true);
        fl.setFocusableInTouchMode(true);
        // The layout's root must be a NativeAdView. It is inflated against fl only for layout
        // params and is not attached until the end of this method.
        NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(layoutResId, fl, false);

        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_cta));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // The headline, call-to-action and icon views must be a TextView, a Button and an
        // ImageView; any other type throws a ClassCastException, which show turns into a show
        // failure.
        TextView headlineView = (TextView) adView.getHeadlineView();
        if (headlineView != null) {
            headlineView.setText(nativeAd.getHeadline());
        }

        // Get the media content for the ad.
        MediaContent mediaContent = nativeAd.getMediaContent();

        // Get the MediaView in the adView and add the MediaContent to it.
        MediaView mediaView = adView.getMediaView();
        if (mediaContent != null && mediaView != null) {
            mediaView.setMediaContent(mediaContent);
        }

        // Registering the ad with the NativeAdView comes after the asset views and the media
        // content are assigned.
        adView.setNativeAd(nativeAd);

        View bodyView = adView.getBodyView();
        if (bodyView != null) {
            String value = nativeAd.getBody();
            if (value == null) {
                // INVISIBLE, not GONE, keeps the view's space in the template when the ad has no
                // body text. The call-to-action and icon views below follow the same rule.
                bodyView.setVisibility(View.INVISIBLE);
            } else {
                bodyView.setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(value);
            }
        }

        final Button callToActionView = (Button) adView.getCallToActionView();
        if (callToActionView != null) {
            String value = nativeAd.getCallToAction();
            if (value == null) {
                callToActionView.setVisibility(View.INVISIBLE);
            } else {
                callToActionView.setVisibility(View.VISIBLE);
                callToActionView.setText(value);
            }
        }

        ImageView iconView = (ImageView) adView.getIconView();
        if (iconView != null) {
            NativeAd.Image icon = nativeAd.getIcon();
            if (icon == null) {
                iconView.setVisibility(View.INVISIBLE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(icon.getDrawable());
            }
        }

        // The ad fills the wrapper's width, and its height follows its content.
        fl.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return fl;
    }

    public MediationFrameLayout renderInterstitialTemplate(Context context) {
        final MediationFrameLayout fl = renderCustomTemplate(context, R.layout.admob_interstitial_template);
        // On Back, the overlay removes itself from its parent and consumes the key. Other keys, or
        // a view with no ViewGroup parent, return false and pass the event on.
        fl.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ViewParent parent = v.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(v);
                    return true;
                }
            }
            return false;
        });
        // The interstitial layout must contain an ad_close view. Clicking it detaches the overlay
        // from whatever parent holds it at that moment.
        fl.findViewById(R.id.ad_close).setOnClickListener(view -> {
            ViewParent parent = fl.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(fl);
            }
        });
        return fl;
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        // Show state is recorded before any checks. Each failure path below then replaces it with
        // 66 and reports a show failure.
        setState(18);

        if (container == null) {
            setState(66);
            onShowFailure("container is null");
            return;
        }

        if (nativeAd == null) {
            setState(66);
            onShowFailure("adapter<" + name + "," + type + "> has not ready");
            return;
        }

        try {
            int layoutResId;
            if (style == 1) {
                // Style 1 ignores the container and overlays the activity's content view. It
                // returns early, so the exit-button wiring and child pruning below do not apply to
                // it.
                root = renderInterstitialTemplate(activity);
                root.setCallback(this);
                ViewGroup container1 = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
                container1.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return;
            } else if (style == 2) {
                layoutResId = R.layout.admob_large_template_2;
            } else if (style == 3) {
                layoutResId = R.layout.admob_large_template_3;
            } else {
                layoutResId = R.layout.admob_large_template_1;
            }
            root = renderCustomTemplate(activity, layoutResId);
            // The exit view is optional in the large templates. When it is present, clicking it
            // reports a close through onClosed(true).
            View exitButton = root.findViewById(R.id.exit);
            if (exitButton != null) {
                exitButton.setOnClickListener(v -> {
                    setState(1058);
                    onClosed(true);
                });
            }

            // Registers this adapter as the layout's AdCallback, whose onDisplay and onDismiss
            // report show success and close.
            root.setCallback(this);
            container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Keep only the newly added ad view.
            int count = container.getChildCount();
            // addView appends root last, so removing index 0 count - 1 times leaves only root.
            // With two old children plus root, count is 3, two removals happen, and root remains.
            for (int i = 0; i < count - 1; i++) {
                container.removeViewAt(0);
            }
        } catch (Exception e) {
            // Any runtime error while inflating or attaching, including a bad cast in
            // renderCustomTemplate, becomes a show failure with the exception message.
            DensityUtils.logException(e, "show admob native ad error");
            setState(66);
            onShowFailure(e.getMessage());
        }
    }

    @Override
    public void onDismiss() {
        // Called through the AdCallback set on root, and reports the same close state as the SDK's
        // onAdClosed.
        setState(1058);
        this.onClosed();
    }

    @Override
    public void onDisplay() {
        // Show success is reported only from this layout callback, not from show itself.
        setState(34);
        onShowSuccess();
    }
}
