// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which is not served: there is no Alipay app,
// so every payment ends as cancelled by the user (resultStatus 6001) and nothing is paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * Both arguments are ignored.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "no Alipay");
        return result;
    }
}
