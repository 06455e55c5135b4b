package callback;

import download.ResultListener;

import http2stream.AudioUtils;

import org.json.JSONObject;

import v4.DensityUtils;

public final class ResponseCallbackWrapper implements ResultListener {
    public final ResponseCallback callback;
    public final String signKey;

    public ResponseCallbackWrapper(ResponseCallback callback, String signKey) {
        this.callback = callback;
        this.signKey = signKey;
    }

    @Override
    public void onSuccess(int id, String response) {
        int status;
        String data;
        try {
            JSONObject json = new JSONObject(response);
            status = json.getInt("status");
            // A non-zero status is reported as is when shouldRetry accepts it, and as 5 otherwise.
            if (status != 0) {
                callback.onError(id, callback.shouldRetry(status) ? status : 5);
                return;
            }
            // The key is the lowercased hash of the key seed. The decrypted text is trimmed.
            data = DensityUtils.decrypt(DensityUtils.hash(AudioUtils.getKeySeed()).toLowerCase(), json.getString("data")).trim();
        } catch (Exception e) {
            // Any parse, missing field or decrypt failure becomes -3.
            callback.onError(id, -3);
            return;
        }
        // This runs outside the try, so an exception thrown by onSuccess is not reported as -3.
        callback.onSuccess(id, data);
    }

    @Override
    public void onFailure(int id, String message) {
        // A transport failure is always -1, and the message is dropped.
        callback.onError(id, -1);
    }
}
