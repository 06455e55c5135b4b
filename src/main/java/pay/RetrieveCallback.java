package pay;

import com.dorvirix.billing.BillingRetrieveDialogActivity;

import download.ResultListener;
import util.ApiHelper;

// the server's answers on the retrieve dialog: 0 = retrieve the purchase, 1 = send a verify code
public final class RetrieveCallback implements ResultListener {
    public final BillingRetrieveDialogActivity activity;
    public final int mode;

    public RetrieveCallback(BillingRetrieveDialogActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onSuccess(int id, String response) {
        if (!ApiHelper.isOk(response)) {
            onFailure(id, ApiHelper.message(response));
            return;
        }
        // Mode 1, sending the code, only starts the 60-second resend countdown.
        if (mode == 1) {
            activity.sendCodeButton.startCountdown(60);
            return;
        }
        // A successful retrieve re-enables submit, resets the code button, shows the server
        // message and closes the dialog.
        activity.submitButton.setClickable(true);
        activity.sendCodeButton.reset();
        ApiHelper.show(ApiHelper.message(response));
        activity.finish();
    }

    @Override
    public void onFailure(int id, String message) {
        // Only the retrieve request disabled submit, so only mode 0 re-enables it; the code button
        // is reset in both modes.
        if (mode == 0) {
            activity.submitButton.setClickable(true);
        }
        activity.sendCodeButton.reset();
        ApiHelper.show(message);
    }
}
