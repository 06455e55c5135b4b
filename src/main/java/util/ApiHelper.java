package util;

import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

import app.music.task.AppStateHolder;
import download.ListenerHolder;
import download.ResultListener;
import v4.DensityUtils;

// requests of the phone-pay server
public final class ApiHelper {
    private ApiHelper() {
    }

    public static String host() {
        return System.getProperty("musiclab.pay", "https://api-v2.vendor.example");
    }

    // the parameters in key order, then their digest as "sign"
    public static void sign(TreeMap<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        params.put("sign", DensityUtils.hash(text.toString()));
    }

    // answers are {"code": 0, "msg": ..., "data": {...}}; any other code is a refusal
    public static boolean isOk(String response) {
        try {
            return new JSONObject(response).optInt("code", -1) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Falls back to the raw response when it is not JSON or has no "msg".
     */
    public static String message(String response) {
        try {
            return new JSONObject(response).optString("msg", response);
        } catch (Exception e) {
            return response;
        }
    }

    /**
     * Null when the response is not JSON, or when "data" is missing or not an object.
     */
    public static JSONObject data(String response) {
        try {
            return new JSONObject(response).optJSONObject("data");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null or empty messages show nothing.
     */
    public static void show(String message) {
        if (message != null && message.length() != 0) {
            DensityUtils.showToast(AppStateHolder.state.getContext(), message);
        }
    }

    public static void sendVerifyCode(String phone, ResultListener callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("phone_number", phone);
        params.put("device_id", AppStateHolder.state.getDeviceId());
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        // Signed after all three parameters are in, since the signature covers only what the map
        // holds at that moment.
        sign(params);
        ListenerHolder.instance.request(host() + "/v1.0/payment/verify_code/music_lab_domestic", params, callback);
    }
}
