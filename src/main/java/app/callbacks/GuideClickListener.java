/*
 * Click listener for the guide subscription page: kind 0 closes the guide sheet if it is open, and
 * any other kind acts as a back press on the activity.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import com.dorvirix.billing.GuideSubActivity;

public final class GuideClickListener implements View.OnClickListener {
    public final GuideSubActivity activity;
    public final int kind;

    public GuideClickListener(GuideSubActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }


    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                Dialog dialog = activity.guideSheet;
                // The null and isShowing checks make a click harmless when the sheet was never
                // created or is already closed.
                if (null != dialog && dialog.isShowing()) {
                    activity.guideSheet.dismiss();
                }
                break;
            }
            default: {
                activity.onBackPressed();
                break;
            }
        }
    }
}
