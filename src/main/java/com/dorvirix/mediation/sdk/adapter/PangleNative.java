/*
 * Loads a single feed ad through the ad SDK and later puts it into a host container. loadInternal
 * reads optional string extras for the layout style and image size, then requests feed ads with
 * this adapter as the listener. onFeedAdLoad keeps the first ad. For express ads it waits for the
 * render callback and stores the rendered size before reporting success. show checks the activity,
 * container and ad, then either wraps the SDK-rendered view or picks a layout holder by image mode
 * and style. It binds that holder, appends it to the container and removes older children.
 * Progress goes through setState codes and the base class's load, show, click and dislike
 * callbacks.
 */
package com.dorvirix.mediation.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.LayoutRes;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.welnedor.mediation.adapter.pangle.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

class PangleNative extends PangleAdapter implements TTAdNative.FeedAdListener {

    /**
     * Set in onFeedAdLoad and cleared by releaseInternal; show fails while it is null.
     */
    private TTFeedAd nativeAd;
    /**
     * The rendered express size from onRenderSuccess, handed to the builtin holder in show; 0
     * until an express render succeeds.
     */
    private float expressViewWidth;
    private float expressViewHeight;
    /**
     * Parsed from the "style" extra; the default 0 selects the default layouts, and only
     * EXPRESS_WITH_EXIT selects the with-exit variants.
     */
    private int style;

    private static final int EXPRESS_WITH_EXIT = 3;

    public PangleNative(int type, String name, String placementId, String appId) {
        super(type, name, placementId, appId);
    }

    @Override
    public void loadInternal(Context context, String codeId) {
        // An Activity is replaced by its application context, so the display metrics below and the
        // ad-native object come from the application context.
        if (context instanceof Activity) {
            context = context.getApplicationContext();
        }
        // Every extra must be a String holding a decimal integer. A non-String value throws
        // ClassCastException and a bad number throws NumberFormatException. Both are caught, and
        // the field or local keeps its default.
        if (extras.containsKey("style")) {
            try {
                Object objTmp = extras.get("style");
                if (objTmp != null) {
                    style = Integer.parseInt((String) objTmp);
                }
            } catch (Exception e) {
                com.alipay.sdk.m.b0.b.y(e, "%s on %s obtain style error.", name, pid);
            }
        }

        // Width and height default to 0, which the checks below treat as unspecified; a parse
        // failure in these blocks is swallowed without a trace.
        int width = 0;
        if (extras.containsKey("width")) {
            try {
                Object objTmp = extras.get("width");
                if (objTmp != null) {
                    width = Integer.parseInt((String) objTmp);
                }
            } catch (Exception e) {
            }
        }

        int height = 0;
        if (extras.containsKey("height")) {
            try {
                Object objTmp = extras.get("height");
                if (objTmp != null) {
                    height = Integer.parseInt((String) objTmp);
                }
            } catch (Exception e) {
            }
        }

        // The margins only matter when no positive width was given; they default to 8 and are
        // subtracted from the screen width in dp.
        if (width <= 0) {
            int marginStart = 8, marginEnd = 8;
            if (extras.containsKey("marginStart")) {
                try {
                    Object objTmp = extras.get("marginStart");
                    if (objTmp != null) {
                        marginStart = Integer.parseInt((String) objTmp);
                    }
                } catch (Exception e) {
                }
            }
            if (extras.containsKey("marginEnd")) {
                try {
                    Object objTmp = extras.get("marginEnd");
                    if (objTmp != null) {
                        marginEnd = Integer.parseInt((String) objTmp);
                    }
                } catch (Exception e) {
                }
            }
            com.alipay.sdk.m.b0.b.n("adapter<%s,%s> width unspecified", name, type);
            // 未指定宽度时按屏幕宽度(dp)减去左右边距
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // The pixel width is divided by the float density before the int cast. For example,
            // 1080 px at density 2.75 gives 392.7, truncated to 392, minus 8 + 8 margins gives
            // 376.
            width = (int) (metrics.widthPixels / metrics.density) - marginStart - marginEnd;
        }

        // A zero or negative height is sent as 0.
        if (height <= 0) {
            com.alipay.sdk.m.b0.b.n("adapter<%s,%s> height unspecified", name, type);
            height = 0;
        }

        // The mediation slot is built muted with volume 0, so any media the SDK plays through this
        // slot starts silent.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdLoadType(TTAdLoadType.LOAD)
                .setImageAcceptedSize(width, height)
                .setMediationAdSlot(new MediationAdSlot.Builder().setMuted(true).setVolume(0).build())
                .build();

        // The result arrives asynchronously in onError or onFeedAdLoad on this object.
        TTAdSdk.getAdManager().createAdNative(context).loadFeedAd(adSlot, this);
    }

    @Override
    public void releaseInternal() {
        // Destroys and drops the ad, so a later show reports "has not ready" until a new load
        // completes.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public void onError(int code, String msg) {
        com.alipay.sdk.m.b0.b.p("adapter<%s, %s> load ad error code:%d, msg:%s", name, type, code, msg);
        // Sets the same state code 4 that an express render failure uses, so callers cannot tell
        // the two apart by state.
        setState(4);
        onLoadFailure(code, msg);
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> ads) {
        // Only the first ad of the list is kept; any others are ignored.
        nativeAd = ads.get(0);
        // Express ads are not reported as loaded here: success waits for onRenderSuccess after
        // render(). A render failure is reported through onLoadFailure just like a request error.
        if (nativeAd.getMediationManager().isExpress()) {
            nativeAd.setExpressRenderListener(new MediationExpressRenderListener() {
                @Override
                public void onAdClick() {
                    setState(290);
                    onClicked();
                }

                @Override
                public void onAdShow() {
                    setState(34);
                    onShowSuccess();
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    com.alipay.sdk.m.b0.b.p("adapter<%s,%s> render failure:%d, %s", name, type, code, msg);
                    setState(4);
                    onLoadFailure(code, msg);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height, boolean selfRender) {
                    // Stored before onLoadSuccess so that a show triggered by the success callback
                    // already sees the rendered size.
                    expressViewWidth = width;
                    expressViewHeight = height;
                    setState(2);
                    onLoadSuccess();
                }
            });
            nativeAd.render();
        } else {
            // Self-render ads need no render step and are reported loaded immediately.
            setState(2);
            onLoadSuccess();
        }
    }

    @Override
    public void show(Activity context, final ViewGroup container) {
        // State 18 is set first. Each guard below then overwrites it with 66, calls onShowFailure
        // and returns before anything is added to the container.
        setState(18);

        if (context == null || context.isFinishing() || context.isDestroyed()) {
            setState(66);
            onShowFailure("activity is finishing or destroyed");
            return;
        }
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

        // Choosing a dislike reason clears the whole container, not only this ad's view.
        nativeAd.setDislikeCallback(context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s, boolean b) {
                setState(1058);
                onDislike();
                container.removeAllViews();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        });

        try {
            ExpressViewHolder holder = null;
            // Express ads go only through bindMediaView, not bind. Their clicks and impressions
            // come from the render listener set in onFeedAdLoad, and no texts or interaction
            // registration are applied here.
            if (nativeAd.getMediationManager().isExpress()) {
                holder = new BuiltinExpressViewHolder(container, R.layout.pangle_builtin_express, expressViewWidth, expressViewHeight);
                ((BuiltinExpressViewHolder) holder).bindMediaView(context, nativeAd);
            } else {
                // 自渲染广告，按图片模式选择布局
                int mode = nativeAd.getImageMode();
                // Mode 2 picks the small holder, 3 the large one, 4 the three-image group, 5 or 15
                // the video holder and 16 the vertical one. Any other mode leaves holder null and
                // fails the show below.
                if (mode == 2) {
                    holder = new SmallExpressViewHolder(container,
                            style == EXPRESS_WITH_EXIT ? R.layout.pangle_small_express_with_exit : R.layout.pangle_small_express_default);
                } else if (mode == 3) {
                    holder = new LargeExpressViewHolder(container,
                            style == EXPRESS_WITH_EXIT ? R.layout.pangle_large_express_with_exit : R.layout.pangle_large_express_default);
                } else if (mode == 4) {// 三张小图
                    holder = new GroupExpressViewHolder(container,
                            style == EXPRESS_WITH_EXIT ? R.layout.pangle_group_express_with_exit : R.layout.pangle_group_express_default);
                } else if (mode == 5
                        || mode == 15) {// 视频
                    holder = new VideoExpressViewHolder(context, container,
                            style == EXPRESS_WITH_EXIT ? R.layout.pangle_video_express_with_exit : R.layout.pangle_video_express_default);
                } else if (mode == 16) {// 竖图
                    holder = new VerticalExpressViewHolder(container,
                            style == EXPRESS_WITH_EXIT ? R.layout.pangle_vertical_express_with_exit : R.layout.pangle_vertical_express_default);
                }
                if (holder == null) {
                    setState(66);
                    onShowFailure("图片展示样式错误");
                    return;
                }
                // The listener maps clicks to state 290 and onClicked, and impressions to state 34
                // and onShowSuccess, the same codes as the express path; creative clicks are not
                // reported.
                holder.bind(nativeAd, this, context, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        setState(290);
                        onClicked();
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        setState(34);
                        onShowSuccess();
                    }
                });
            }
            com.alipay.sdk.m.b0.b.n("adapter<%s,%s> express view holder:%s", name, type, holder);
            // The ad fills the container's width and takes the height its layout needs.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The new view is appended after any existing children, so it is always the last child
            // when the removal loop runs.
            container.addView(holder.view, layoutParams);
            // 新广告已生效，移除老广告的 View
            for (int position = 0, count = container.getChildCount(); position < count - 1; position++) {
                // The count is read once after the add, so the loop runs count - 1 times, each
                // time removing index 0. For example, 2 old children plus the new one give 3, two
                // removals run, and only the new view remains.
                container.removeViewAt(0);
            }
        } catch (Exception e) {
            // Inflation, binding or addView errors end the show with state 66 and the exception
            // message; whatever was already added to the container is not removed.
            com.alipay.sdk.m.b0.b.o(e, name, type);
            setState(66);
            onShowFailure(e.getMessage());
        }
    }

    /**
     * Inflates a layout against the container without attaching it, then looks up the shared child
     * views by fixed ids. Any of these may be null when the layout lacks the id, and bind skips
     * each null view. Subclasses supply the media views that join the click list and the way media
     * content is loaded.
     */
    public abstract static class ExpressViewHolder {
        protected View view;
        /**
         * The container passed to show; the builtin close button clears it entirely.
         */
        protected ViewGroup itemParent;

        /**
         * Null in the base class and in the builtin holder; the other subclasses build it from
         * their layout ids. It is passed as the last argument of registerViewForInteraction.
         */
        protected MediationViewBinder binder;
        protected TextView titleView;
        protected TextView descriptionView;
        protected TextView sourceView;
        protected ImageView iconView;
        protected ViewGroup logoView;
        protected ImageView dislikeView;
        protected Button creativeView;
        protected View exitView;

        public ExpressViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            itemParent = parent;
            view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            titleView = view.findViewById(R.id.pangle_title);
            descriptionView = view.findViewById(R.id.pangle_description);
            sourceView = view.findViewById(R.id.pangle_source);
            iconView = view.findViewById(R.id.pangle_icon);
            logoView = view.findViewById(R.id.pangle_logo);
            dislikeView = view.findViewById(R.id.pangle_dislike);
            creativeView = view.findViewById(R.id.pangle_creative);
            exitView = view.findViewById(R.id.pangle_exit);
        }

        /**
         * Static entry points used as method references by ExpressClickListener; the clicked view
         * argument is not used.
         */
        public static void onDislikeClick(TTAdDislike dislike, View view) {
            showDislike(dislike, view);
        }

        public static void onExitClick(PangleNative self, View view) {
            closeAd(self, view);
        }

        /**
         * Detaches this holder's root view from whatever parent currently holds it, then reports
         * the dislike. It runs when the ad offers no dislike dialog.
         */
        private void removeAndDislike(PangleNative self, View view) {
            ViewParent parent = this.view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this.view);
            }
            self.onDislike();
        }

        private static void showDislike(TTAdDislike dislike, View view) {
            dislike.showDislikeDialog();
        }

        private static void closeAd(PangleNative self, View view) {
            self.setState(1058);
            self.onClosed(true);
        }

        /**
         * With a dialog, the dislike button is made visible and opens the dialog; picking a reason
         * removes the root view and reports the dislike. Without a dialog, a click removes and
         * reports directly, and the button keeps the visibility the layout gave it.
         */
        private void setDislikeView(TTFeedAd ad, PangleNative self, Activity context) {
            if (dislikeView == null) {
                return;
            }
            TTAdDislike dislike = ad.getDislikeDialog(context);
            if (dislike != null) {
                dislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int i, String s, boolean b) {
                        ViewParent parent = view.getParent();
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(view);
                        }
                        self.onDislike();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onShow() {
                    }
                });
                dislikeView.setVisibility(View.VISIBLE);
                dislikeView.setOnClickListener(new ExpressClickListener(dislike, 1));
            } else {
                dislikeView.setOnClickListener((v) -> removeAndDislike(self, v));
            }
        }

        /**
         * Binding order: the dislike control, the click lists, the texts and icon, the subclass
         * media, the call-to-action button, the exit button, and finally the interaction
         * registration with the caller's listener.
         */
        public void bind(TTFeedAd ad, PangleNative self, Activity context, TTNativeAd.AdInteractionListener listener) {
            setDislikeView(ad, self, context);

            // The click list holds the root view plus each subclass media view.
            List<View> clickViewList = new ArrayList<>();
            clickViewList.add(view);
            addMediaViewToClick(clickViewList);
            // The creative list holds the root view and the call-to-action button. The same list
            // object is passed for both list arguments that follow the click list in the
            // registration call.
            List<View> creativeViewList = new ArrayList<>();
            creativeViewList.add(view);
            creativeViewList.add(creativeView);

            if (titleView != null) {
                titleView.setText(ad.getTitle());
            }
            if (descriptionView != null) {
                descriptionView.setText(ad.getDescription());
            }
            if (sourceView != null) {
                String source = ad.getSource();
                // A null or empty source is shown as an empty string rather than left with the
                // layout's text.
                sourceView.setText(TextUtils.isEmpty(source) ? "" : source);
            }
            if (iconView != null) {
                TTImage image = ad.getIcon();
                if (image != null) {
                    String src = image.getImageUrl();
                    if (src != null) {
                        // The icon is loaded only when the ad has an icon with a non-null URL;
                        // otherwise iconView keeps its layout content.
                        com.bumptech.glide.b.d(view.getContext()).j(src).u(iconView);
                    }
                }
            }
            bindMediaView(context, ad);
            if (creativeView != null) {
                String action = ad.getButtonText();
                // Interaction types 2, 3 and 4 show the ad's button text, falling back to a fixed
                // label when it is empty. Type 5 always shows a fixed label. Any other type hides
                // the button and passes the type to b.p.
                switch (ad.getInteractionType()) {
                    case 2:
                    case 3:
                        creativeView.setVisibility(View.VISIBLE);
                        creativeView.setText(TextUtils.isEmpty(action) ? "查看详情" : action);
                        break;
                    case 4:
                        creativeView.setVisibility(View.VISIBLE);
                        creativeView.setText(TextUtils.isEmpty(action) ? "立即下载" : action);
                        break;
                    case 5:
                        creativeView.setVisibility(View.VISIBLE);
                        creativeView.setText("立即拨打");
                        break;
                    default:
                        creativeView.setVisibility(View.GONE);
                        com.alipay.sdk.m.b0.b.p(ad.getInteractionType() + " 交互类型广告异常");
                }
            }

            // Only layouts that contain the exit id get this handler. A click sets state 1058 and
            // calls onClosed(true) without removing any view.
            if (exitView != null) {
                exitView.setOnClickListener(new ExpressClickListener(self, 2));
            }

            ad.registerViewForInteraction(context,
                    (ViewGroup) view,
                    clickViewList, creativeViewList, creativeViewList, listener, binder);
        }

        public abstract void addMediaViewToClick(List<View> nativeAd);

        public abstract void bindMediaView(Activity context, TTFeedAd ad);
    }

    /**
     * Hosts the view the SDK rendered for an express ad inside the pangle_media frame. Its close
     * button is shown only when the ad provides no dislike dialog, and a click on it clears the
     * whole container.
     */
    public static class BuiltinExpressViewHolder extends ExpressViewHolder {

        private final FrameLayout mediaView;
        private final View closeView;
        private final float width;
        private final float height;

        /**
         * The width and height recorded from onRenderSuccess are kept in final fields at
         * construction.
         */
        public BuiltinExpressViewHolder(ViewGroup parent, @LayoutRes int layoutId, float width, float height) {
            super(parent, layoutId);
            mediaView = view.findViewById(R.id.pangle_media);
            closeView = view.findViewById(R.id.ic_app_pangle_close);
            this.width = width;
            this.height = height;
        }

        private void clearItemParent(View v) {
            itemParent.removeAllViews();
        }

        public static void onCloseClick(BuiltinExpressViewHolder holder, View v) {
            holder.clearItemParent(v);
        }

        @Override
        public void addMediaViewToClick(List<View> nativeAd) {
            nativeAd.add(mediaView);
        }

        @Override
        public void bindMediaView(Activity context, TTFeedAd ad) {
            if (mediaView == null) {
                return;
            }
            // Without a media frame or an SDK view nothing is added, and the close button keeps
            // its layout visibility.
            View media = ad.getAdView();
            if (media == null) {
                return;
            }
            // Android lets a view have only one parent, so the SDK view is detached from any
            // earlier host before addView; otherwise addView would throw IllegalStateException.
            ViewParent parent = media.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(media);
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            mediaView.addView(media, params);

            // The dislike dialog is asked for here only to decide whether the close button
            // appears; the dialog itself is opened through the dislike callback set in show.
            TTAdDislike dislike = ad.getDislikeDialog(context);
            if (dislike != null) {
                closeView.setVisibility(View.GONE);
            } else {
                closeView.setVisibility(View.VISIBLE);
                closeView.setOnClickListener(new ExpressClickListener(this, 0));
            }
        }
    }

    /**
     * Plays a self-render video ad in a VideoView it creates, replacing whatever the layout put
     * inside pangle_media. Start, finish and error events are reported back through the ad's
     * CustomizeVideo object.
     */
    public static class VideoExpressViewHolder extends ExpressViewHolder {

        private final ViewGroup mediaView;
        private VideoView videoView;
        /**
         * Set in bindMediaView; the error and completion handlers check it for null before
         * reporting.
         */
        private TTFeedAd.CustomizeVideo customVideoReporter;

        public VideoExpressViewHolder(Activity activity, ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);
            mediaView = view.findViewById(R.id.pangle_media);
            titleView = view.findViewById(R.id.pangle_title);
            descriptionView = view.findViewById(R.id.pangle_description);
            sourceView = view.findViewById(R.id.pangle_source);
            iconView = view.findViewById(R.id.pangle_icon);
            logoView = view.findViewById(R.id.pangle_logo);
            dislikeView = view.findViewById(R.id.pangle_dislike);
            creativeView = view.findViewById(R.id.pangle_creative);

            videoView = new VideoView(activity);
            mediaView.removeAllViews();
            mediaView.addView(videoView);
            // Unlike the image holders, the binder maps pangle_media as the media view, not as a
            // main image.
            binder = new MediationViewBinder.Builder(layoutId)
                    .titleId(R.id.pangle_title)
                    .descriptionTextId(R.id.pangle_description)
                    .sourceId(R.id.pangle_source)
                    .iconImageId(R.id.pangle_icon)
                    .mediaViewIdId(R.id.pangle_media)
                    .logoLayoutId(R.id.pangle_logo)
                    .callToActionId(R.id.pangle_creative)
                    .build();
        }

        /**
         * The current playback position is read at the moment of the error and reported with both
         * error codes. Returning false tells VideoView the error was not consumed, so its default
         * error handling still runs.
         */
        private boolean reportVideoError(MediaPlayer mediaPlayer, int errorCode, int extraCode) {
            if (customVideoReporter != null) {
                customVideoReporter.reportVideoError(videoView.getCurrentPosition(), errorCode, extraCode);
            }
            return false;
        }

        private void reportVideoComplete(MediaPlayer mediaPlayer) {
            if (customVideoReporter != null) {
                customVideoReporter.reportVideoFinish();
            }
        }

        @Override
        public void addMediaViewToClick(List<View> nativeAd) {
            nativeAd.add(mediaView);
        }

        @Override
        public void bindMediaView(Activity context, TTFeedAd ad) {
            // Without a custom video or with an empty URL nothing plays, and the VideoView stays
            // empty inside the media frame.
            customVideoReporter = ad.getCustomVideo();
            if (customVideoReporter == null || TextUtils.isEmpty(customVideoReporter.getVideoUrl())) {
                return;
            }
            videoView.setVideoURI(Uri.parse(customVideoReporter.getVideoUrl()));
            videoView.setOnErrorListener((mediaPlayer, i, i1) -> reportVideoError(mediaPlayer, i, i1));
            videoView.setOnCompletionListener(mediaPlayer -> reportVideoComplete(mediaPlayer));
            // reportVideoStart is called right after start() is requested, not when playback
            // actually begins.
            videoView.start();
            if (customVideoReporter != null) {
                customVideoReporter.reportVideoStart();
            }
        }
    }

    /**
     * Loads only the first image of the ad into pangle_media; a missing list, an empty list, a
     * null first image or a null URL leaves the view as inflated.
     */
    public static class SmallExpressViewHolder extends ExpressViewHolder {

        private final ImageView mediaView;

        public SmallExpressViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);
            mediaView = view.findViewById(R.id.pangle_media);
            binder = new MediationViewBinder.Builder(layoutId)
                    .titleId(R.id.pangle_title)
                    .descriptionTextId(R.id.pangle_description)
                    .sourceId(R.id.pangle_source)
                    .iconImageId(R.id.pangle_icon)
                    .mainImageId(R.id.pangle_media)
                    .logoLayoutId(R.id.pangle_logo)
                    .callToActionId(R.id.pangle_creative)
                    .build();
        }

        @Override
        public void addMediaViewToClick(List<View> nativeAd) {
            nativeAd.add(mediaView);
        }

        @Override
        public void bindMediaView(Activity context, TTFeedAd ad) {
            List<TTImage> images = ad.getImageList();
            if (images != null && !images.isEmpty()) {
                TTImage image = images.get(0);
                if (image != null) {
                    String src = image.getImageUrl();
                    if (src != null) {
                        com.bumptech.glide.b.d(view.getContext()).j(src).u(mediaView);
                    }
                }
            }
        }
    }

    /**
     * Binds the same way as the small holder: only the first image is loaded into pangle_media.
     */
    public static class LargeExpressViewHolder extends ExpressViewHolder {

        private final ImageView mediaView;

        public LargeExpressViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);
            mediaView = view.findViewById(R.id.pangle_media);
            binder = new MediationViewBinder.Builder(layoutId)
                    .titleId(R.id.pangle_title)
                    .descriptionTextId(R.id.pangle_description)
                    .sourceId(R.id.pangle_source)
                    .iconImageId(R.id.pangle_icon)
                    .mainImageId(R.id.pangle_media)
                    .logoLayoutId(R.id.pangle_logo)
                    .callToActionId(R.id.pangle_creative)
                    .build();
        }

        @Override
        public void addMediaViewToClick(List<View> nativeAd) {
            nativeAd.add(mediaView);
        }

        @Override
        public void bindMediaView(Activity context, TTFeedAd ad) {
            List<TTImage> images = ad.getImageList();
            if (images != null && !images.isEmpty()) {
                TTImage image = images.get(0);
                if (image != null) {
                    String src = image.getImageUrl();
                    if (src != null) {
                        com.bumptech.glide.b.d(view.getContext()).j(src).u(mediaView);
                    }
                }
            }
        }
    }

    /**
     * The main image and group image 1 are mapped to the same view id in the binder. Each of the
     * three image views is added to the click list.
     */
    public static class GroupExpressViewHolder extends ExpressViewHolder {

        ImageView mediaView1;
        ImageView mediaView2;
        ImageView mediaView3;

        public GroupExpressViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);
            titleView = view.findViewById(R.id.pangle_title);
            descriptionView = view.findViewById(R.id.pangle_description);
            sourceView = view.findViewById(R.id.pangle_source);
            iconView = view.findViewById(R.id.pangle_icon);
            mediaView1 = view.findViewById(R.id.pangle_media1);
            mediaView2 = view.findViewById(R.id.pangle_media2);
            mediaView3 = view.findViewById(R.id.pangle_media3);
            logoView = view.findViewById(R.id.pangle_logo);
            dislikeView = view.findViewById(R.id.pangle_dislike);
            creativeView = view.findViewById(R.id.pangle_creative);
            binder = new MediationViewBinder.Builder(layoutId)
                    .titleId(R.id.pangle_title)
                    .descriptionTextId(R.id.pangle_description)
                    .sourceId(R.id.pangle_source)
                    .iconImageId(R.id.pangle_icon)
                    .mainImageId(R.id.pangle_media1)
                    .groupImage1Id(R.id.pangle_media1)
                    .groupImage2Id(R.id.pangle_media2)
                    .groupImage3Id(R.id.pangle_media3)
                    .logoLayoutId(R.id.pangle_logo)
                    .callToActionId(R.id.pangle_creative)
                    .build();
        }

        @Override
        public void addMediaViewToClick(List<View> nativeAd) {
            nativeAd.add(mediaView1);
            nativeAd.add(mediaView2);
            nativeAd.add(mediaView3);
        }

        @Override
        public void bindMediaView(Activity context, TTFeedAd ad) {
            List<TTImage> images = ad.getImageList();
            // Fewer than three images load nothing at all. With three or more, the first three are
            // loaded, each only when its URL is non-null.
            if (images == null || images.size() < 3) {
                return;
            }
            String src1 = images.get(0).getImageUrl();
            String src2 = images.get(1).getImageUrl();
            String src3 = images.get(2).getImageUrl();
            if (src1 != null) {
                com.bumptech.glide.b.d(view.getContext()).j(src1).u(mediaView1);
            }
            if (src2 != null) {
                com.bumptech.glide.b.d(view.getContext()).j(src2).u(mediaView2);
            }
            if (src3 != null) {
                com.bumptech.glide.b.d(view.getContext()).j(src3).u(mediaView3);
            }
        }
    }

    /**
     * Looks up the same ids as the base constructor again, then loads only the first image, as the
     * small and large holders do.
     */
    public static class VerticalExpressViewHolder extends ExpressViewHolder {

        private final ImageView mediaView;

        public VerticalExpressViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);
            titleView = view.findViewById(R.id.pangle_title);
            descriptionView = view.findViewById(R.id.pangle_description);
            sourceView = view.findViewById(R.id.pangle_source);
            iconView = view.findViewById(R.id.pangle_icon);
            mediaView = view.findViewById(R.id.pangle_media);
            logoView = view.findViewById(R.id.pangle_logo);
            dislikeView = view.findViewById(R.id.pangle_dislike);
            creativeView = view.findViewById(R.id.pangle_creative);
            binder = new MediationViewBinder.Builder(layoutId)
                    .titleId(R.id.pangle_title)
                    .descriptionTextId(R.id.pangle_description)
                    .sourceId(R.id.pangle_source)
                    .iconImageId(R.id.pangle_icon)
                    .mainImageId(R.id.pangle_media)
                    .logoLayoutId(R.id.pangle_logo)
                    .callToActionId(R.id.pangle_creative)
                    .build();
        }

        @Override
        public void addMediaViewToClick(List<View> nativeAd) {
            nativeAd.add(mediaView);
        }

        @Override
        public void bindMediaView(Activity context, TTFeedAd ad) {
            List<TTImage> images = ad.getImageList();
            if (images != null && !images.isEmpty()) {
                TTImage image = images.get(0);
                if (image != null) {
                    String src = image.getImageUrl();
                    if (src != null) {
                        com.bumptech.glide.b.d(view.getContext()).j(src).u(mediaView);
                    }
                }
            }
        }
    }

    // 0: 关闭内置模板广告，1: 弹出不喜欢对话框，2: 退出按钮关闭广告
    private static class ExpressClickListener implements View.OnClickListener {

        /**
         * Each constructor sets exactly one action and its matching target and leaves the others
         * null. type must be 0 with the holder constructor, 1 with the dislike constructor and 2
         * with the adapter constructor, or onClick calls a null action.
         */
        private final BiConsumer<BuiltinExpressViewHolder, View> action0;
        private final BiConsumer<TTAdDislike, View> action1;
        private final BiConsumer<PangleNative, View> action2;
        private final int type;
        private final BuiltinExpressViewHolder builtinHolder;
        private final PangleNative expressedAdapter;
        private final TTAdDislike ttAdDislike;

        private ExpressClickListener(BuiltinExpressViewHolder holder, int base) {
            action0 = BuiltinExpressViewHolder::onCloseClick;
            action1 = null;
            action2 = null;
            type = base;
            builtinHolder = holder;
            expressedAdapter = null;
            ttAdDislike = null;
        }

        private ExpressClickListener(TTAdDislike dislike, int base) {
            action0 = null;
            action1 = ExpressViewHolder::onDislikeClick;
            action2 = null;
            type = base;
            builtinHolder = null;
            expressedAdapter = null;
            ttAdDislike = dislike;
        }

        private ExpressClickListener(PangleNative adapter, int base) {
            action0 = null;
            action1 = null;
            action2 = ExpressViewHolder::onExitClick;
            type = base;
            builtinHolder = null;
            expressedAdapter = adapter;
            ttAdDislike = null;
        }

        /**
         * A type outside 0 to 2 matches no case and the click does nothing.
         */
        @Override
        public void onClick(View view) {
            switch (type) {
                case 0:
                    action0.accept(builtinHolder, view);
                    break;
                case 1:
                    action1.accept(ttAdDislike, view);
                    break;
                case 2:
                    action2.accept(expressedAdapter, view);
                    break;
            }
        }
    }
}
