package k2;

import com.dorvirix.android.donate.components.activity.LimitedSaleActivity;

import r5.BooleanCallback;

/**
 * Passes the boolean, null included, to LimitedSaleActivity.onExitDecision along with the
 * activity.
 */
public final class ExitDecisionCallback implements BooleanCallback {
    public final LimitedSaleActivity activity;
    public final int mode;

    public ExitDecisionCallback(LimitedSaleActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void invoke(Boolean purchase) {
        LimitedSaleActivity.onExitDecision(activity, purchase);
    }
}
