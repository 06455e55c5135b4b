/*
 * Base class for the Pangle ad formats: it starts the Pangle SDK once per process and leaves
 * loading, showing and releasing to the format subclasses. The static flags and the pending list
 * are shared by every instance. The first initialize call runs TTAdSdk.init and start. Callers
 * that arrive while that start is running are queued. When the SDK reports back, takePending
 * records the outcome and hands over the queue, and the main-thread handler answers the starter
 * and then each queued caller with its own adapter.
 */
package com.dorvirix.mediation.sdk.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;
import com.dorvirix.mediation.sdk.distribution.c;
import com.dorvirix.mediation.sdk.distribution.i;
import com.dorvirix.mediation.sdk.distribution.k;

abstract class PangleAdapter extends i {
    /**
     * Bound to the main looper, so both start outcomes reach the callbacks on the main thread,
     * whatever thread the SDK callback runs on.
     */
    final Handler handler;

    /**
     * Process-wide start state. initializing is true from the first start until its outcome, and
     * initialized keeps that outcome. After a failure it is false, so a later initialize starts
     * the SDK again. pending holds {adapter, callback} pairs queued during a start, and its
     * monitor guards the updates to all three.
     */
    static boolean initializing;
    static boolean initialized;
    static final List<Object[]> pending = new ArrayList<>();

    public PangleAdapter(int format, String adapter, String adn, String id) {
        super(format, adapter, adn, id);
        this.handler = new Handler(Looper.getMainLooper());
    }

    public String getVersion() { return TTAdSdk.getAdManager().getSDKVersion(); }

    @Override
    public final void initialize(Context context, c callback) {
        // The application context goes to TTAdSdk.init, while the permission checks below use the
        // context as passed.
        final Context context1 = context.getApplicationContext();
        // After a successful start, answers at once through b on the calling thread, without going
        // through the handler.
        if (initialized){
            ((k) callback).b(this);
            return;
        }
        // The check and the set happen under one lock, so only one caller starts the SDK; any
        // caller that finds a start under way is queued.
        synchronized (pending) {
            if (initializing) {
                pending.add(new Object[]{this, callback});
                return;
            }
            initializing = true;
        }

        // The same flag turns on SDK debug output and the mediation test option below.
        final boolean debug = com.alipay.sdk.m.b0.b.f_3;

        // 仅在已授予对应权限时允许 SDK 使用相关能力
        TTCustomController controller = new TTCustomController() {
            @Override
            public boolean isCanUseLocation() {
                // Location counts as allowed when either the coarse or the fine permission is
                // granted.
                return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            }

            @Override
            public boolean isCanUsePhoneState() {
                return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            }

            @Override
            public boolean isCanUseWifiState() {
                return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED;
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            }

            @Override
            public boolean alist(){
                return false;
            }
        };

        // The app's visible label from its manifest is sent as the app name.
        String channel = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        // directDownloadNetworkType is 4 when downloadDirectly is set and 0 otherwise; mediation
        // is enabled and notifications are turned off.
        TTAdSdk.init(context1, new TTAdConfig.Builder()
                .appId(getAppId())
                .appName(channel)
                .debug(debug)
                .useMediation(true)
                .customController(controller)
                .allowShowNotify(false)
                .directDownloadNetworkType(downloadDirectly? 4 : 0)
                .setMediationConfig(new MediationConfig.Builder().setOpenAdnTest(debug).build())
                .build());

        // Both outcomes first reset the shared state through takePending and then post one
        // runnable, which answers the starter's callback before the queued ones, in queue order.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void fail(int code, String msg) {
                final List<Object[]> waiting = takePending(false);
                handler.post(() -> {
                    // A null callback is skipped, and each queued entry is answered with the
                    // adapter it was queued with, not with this one.
                    if (callback != null) ((k) callback).a(PangleAdapter.this);
                    for (Object[] w : waiting) if (w[1] != null) ((k) w[1]).a((PangleAdapter) w[0]);
                });
            }

            @Override
            public void success() {
                final List<Object[]> waiting = takePending(true);
                handler.post(() -> {
                    if (callback != null) ((k) callback).b(PangleAdapter.this);
                    for (Object[] w : waiting) if (w[1] != null) ((k) w[1]).b((PangleAdapter) w[0]);
                });
            }
        });
    }

    /**
     * Records the outcome and empties the queue under the lock, returning a copy that the handler
     * can iterate without holding it. Example: with two queued entries and ok false, this leaves
     * initialized and initializing false and pending empty, and returns both entries.
     */
    private static List<Object[]> takePending(boolean ok) {
        synchronized (pending) {
            initialized = ok;
            initializing = false;
            List<Object[]> waiting = new ArrayList<>(pending);
            pending.clear();
            return waiting;
        }
    }

    @Override
    public String getMediationAdapterClassName() { return ""; }

    /**
     * No-op defaults; each format subclass supplies its own load, show and release.
     */
    @Override
    public void loadInternal(Context context, String id) {}

    @Override
    public void show(Activity activity, ViewGroup container) {}

    /**
     * Logs the SDK code and message, then forwards both to the parent with an empty third
     * argument.
     */
    public void onLoadFailure(int code, String message) {
        com.alipay.sdk.m.b0.b.n("adapter<%s,%s> onLoadFailure code:%d, msg:%s", name, type, code, message);
        super.onLoadFailure(code, message, "");
    }

    @Override
    public void releaseInternal() {}
}
