package adstate;

import android.app.Application;
import android.os.Handler;

import com.dorvirix.mediation.MediationManager;
import com.dorvirix.mediation.sdk.distribution.AdLoadCallback;

import v4.DensityUtils;

// ends the ad start-up: cancels its time-out and tells the listener
public final class DistributorCallback implements AdLoadCallback {
    public final Handler handler;
    public final MediationManager manager;
    public final Application app;
    public final AdLoadCallback listener;

    public DistributorCallback(Handler handler, MediationManager manager, Application app, AdLoadCallback listener) {
        this.handler = handler;
        this.manager = manager;
        this.app = app;
        this.listener = listener;
    }

    @Override
    public void onLoadStart() {
        if (listener != null) {
            listener.onLoadStart();
        }
    }

    @Override
    public void onSuccess() {
        // This removes every message on this handler, not only the time-out, so the handler must
        // serve this start-up alone.
        handler.removeCallbacksAndMessages(null);
        // Set before the listener runs, so the listener already sees ads as ready.
        DensityUtils.adsReady = true;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void onFailure(String msg) {
        // Failure also cancels the time-out, but leaves adsReady untouched.
        handler.removeCallbacksAndMessages(null);
        if (listener != null) {
            listener.onFailure(msg);
        }
    }
}
