package pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Map;

import util.AppUtils;

// pays a placed order through WeChat or Alipay
public final class PaymentHelper {
    public Runnable payListener;
    /**
     * Weak, so holding the last paying activity does not keep it alive after it closes.
     */
    public WeakReference<Activity> listenerRef = new WeakReference<>(null);

    public final void resumePayment(Activity activity, String transId, String channel) {
        // Pays again with the pay info that OrderCallback stored for the order.
        pay(activity, transId, channel, (String) AppUtils.getPref("", "pro_pay_info"));
    }

    public final void pay(Activity activity, String transId, String channel, String payInfo) {
        // Only "wechatpay" takes the WeChat path; every other channel is paid through Alipay.
        listenerRef = new WeakReference<>(activity);
        if ("wechatpay".equals(channel)) {
            IWXAPI api = WXAPIFactory.createWXAPI(activity, f2.d_2.d);
            PayReq req = new PayReq();
            try {
                JSONObject order = new JSONObject(payInfo);
                req.appId = order.optString("appid");
                req.partnerId = order.optString("partnerid");
                req.prepayId = order.optString("prepayid");
                req.nonceStr = order.optString("noncestr");
                req.timeStamp = order.optString("timestamp");
                req.packageValue = order.optString("package");
                req.sign = order.optString("sign");
            } catch (Exception e) {
                // Pay info that is not JSON is reported as not paid, and no request is sent.
                onPayResult(false);
                return;
            }
            // The listener is set before sending, so a result that comes back is passed on to
            // onPayResult.
            f2.d_2.listener = paid -> {
                onPayResult(paid);
                return null;
            };
            // When the request cannot be sent, false is passed on and nothing is left waiting.
            if (!api.sendReq(req)) {
                f2.d_2.b(false);
            }
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        // payV2 blocks until the payment ends, so it runs off the main thread.
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(payInfo, true);
            // Only resultStatus "9000" counts as paid; any other status or a missing one is a
            // failure.
            boolean paid = "9000".equals(result.get("resultStatus"));
            // The result goes back to the main thread before any view or listener is touched.
            main.post(() -> onPayResult(paid));
        }).start();
    }

    private void onPayResult(boolean paid) {
        // The message shown depends only on whether the payment succeeded.
        g0.d_2.y(paid ? "支付成功" : "支付失败");
        if (paid) {
            // Clearing the stored trans id on success keeps a paid order from being resumed again.
            AppUtils.putPref("pro_trans_id", "");
        }
        // Read once into a local so a listener replaced in between cannot be half used; it runs on
        // both outcomes.
        Runnable listener = payListener;
        if (listener != null) {
            listener.run();
        }
    }
}
