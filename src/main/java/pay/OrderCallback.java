package pay;

import android.app.ProgressDialog;

import org.json.JSONObject;

import com.dorvirix.billing.UpgradeProDialogActivity;

import download.ResultListener;
import util.ApiHelper;
import util.AppUtils;

// the server's answer to "place an order": the order is kept for two hours and paid through the chosen channel
public final class OrderCallback implements ResultListener {
    public final UpgradeProDialogActivity activity;
    public final int mode;
    public final ProgressDialog progressDialog;
    public final String productId;

    public OrderCallback(UpgradeProDialogActivity activity, int mode, ProgressDialog progressDialog, String productId) {
        this.activity = activity;
        this.mode = mode;
        this.progressDialog = progressDialog;
        this.productId = productId;
    }

    @Override
    public void onSuccess(int id, String response) {
        JSONObject data = ApiHelper.data(response);
        // A reply without ok status, data or a trans_id goes through onFailure, so the dialog
        // closes and the button is re-enabled on every path.
        if (!ApiHelper.isOk(response) || data == null || data.optString("trans_id").length() == 0) {
            onFailure(id, ApiHelper.message(response));
            return;
        }
        progressDialog.dismiss();
        activity.payButton.setClickable(true);
        String transId = data.optString("trans_id");
        String payInfo = data.optString("pay_info");
        // The order is stored before paying so resumePayment can pay it again later from
        // pro_pay_info.
        AppUtils.putPref("pro_trans_id", transId);
        AppUtils.putPref("pro_pay_info", payInfo);
        AppUtils.putPref("pay_chn", activity.selectedChannel);
        AppUtils.putPref("pay_product_id", productId);
        // 7,200,000 ms = 2 h × 60 min × 60 s × 1000 ms after now.
        AppUtils.putPref("trans_id_valid_time", System.currentTimeMillis() + 7200000L);
        // Pays with the stored channel and the pay info from this reply.
        activity.payHelper.pay(activity, transId, activity.selectedChannel, payInfo);
    }

    @Override
    public void onFailure(int id, String message) {
        progressDialog.dismiss();
        activity.payButton.setClickable(true);
        ApiHelper.show(message);
    }
}
