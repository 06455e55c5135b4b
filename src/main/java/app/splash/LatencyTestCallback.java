/*
 * Receives the latency tester's outcome and moves it onto the activity's handler. Action 0 carries
 * a LatencyResult, and any other code carries an error string.
 */
package app.splash;

import callback.ResultCallback;
import app.audio.LatencyResult;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.LatencyTestActivity;

public final class LatencyTestCallback implements ResultCallback {

    public final int action;
    public final LatencyTestActivity activity;

    public LatencyTestCallback(LatencyTestActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object p1) {
        switch (action) {
            case 0:
                LatencyResult result = (LatencyResult) p1;

                v4.DensityUtils.checkNotNullParameter(result, "result");
                final LatencyTestActivity activity = this.activity;
                // The result is not handled on the caller's thread; a task holding the activity
                // and the result is queued on the activity's handler.
                activity.handler.post(new com.unity3d.services.ads.operation.show.b(12, activity, result));
                // Unit is returned because the callback has to produce a value.
                return kotlin.Unit.INSTANCE;
            default:
                String error = (String) p1;

                v4.DensityUtils.checkNotNullParameter(error, "error");
                final LatencyTestActivity act = this.activity;
                // Errors follow the same queued path as results, with a different task code.
                act.handler.post(new com.unity3d.services.ads.operation.show.b(13, act, error));
                return kotlin.Unit.INSTANCE;
        }
    }
}
