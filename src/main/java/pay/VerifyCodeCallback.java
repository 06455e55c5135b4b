package pay;

import com.dorvirix.billing.UpgradeProDialogActivity;

import download.ResultListener;
import util.ApiHelper;

// the server's answer to "send a verify code" on the upgrade dialog
public final class VerifyCodeCallback implements ResultListener {
    public final UpgradeProDialogActivity activity;
    public final int mode;

    public VerifyCodeCallback(UpgradeProDialogActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onSuccess(int id, String response) {
        // A reply without ok status is handled as a failure, with the server's message.
        if (ApiHelper.isOk(response)) {
            activity.sendCodeButton.startCountdown(60);
        } else {
            onFailure(id, ApiHelper.message(response));
        }
    }

    @Override
    public void onFailure(int id, String message) {
        // Resetting lets the user ask for a code again at once.
        activity.sendCodeButton.reset();
        ApiHelper.show(message);
    }
}
