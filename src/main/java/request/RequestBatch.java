package request;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import callback.ResponseCallback;
import callback.ResponseCallbackWrapper;

import download.ListenerHolder;

public final class RequestBatch {
    public final String appKey;
    public final String signKey;
    public final int version;

    public RequestBatch(String appKey, String appSecret, int version) {
        this.appKey = appKey;
        this.signKey = appSecret;
        this.version = version;
    }

    /**
     * Drops entries with null values, so they are neither signed nor sent.
     */
    public static void prepare(TreeMap<String, String> post) {
        Iterator<Map.Entry<String, String>> it = post.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue() == null) {
                it.remove();
            }
        }
    }

    /**
     * TreeMap keeps the keys sorted, so the signed text has a fixed order: {a=1, b=2} becomes
     * "a=1&b=2&secret=" plus the key and tag, hashed with MD5.
     */
    public final void sign(String tag, TreeMap<String, String> post) {
        post.put("app_key", appKey);
        post.put("version", String.valueOf(version));
        // The timestamp is in seconds.
        post.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder source = new StringBuilder();
        for (Map.Entry<String, String> entry : post.entrySet()) {
            source.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        // A null tag adds nothing.
        source.append("secret=").append(signKey).append(tag == null ? "" : tag);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.toString().getBytes("UTF-8"));
            // Padded to 32 hex digits, because BigInteger drops leading zeros.
            post.put("sign", String.format("%032x", new BigInteger(1, digest)));
        } catch (Exception ignored) {
        }
    }

    /**
     * Null values are removed before signing. The signing key also goes to the response wrapper.
     */
    public final int send(String url, TreeMap<String, String> post, String tag, ResponseCallback callback) {
        prepare(post);
        sign(tag, post);
        return ListenerHolder.instance.post(url, post, null, new ResponseCallbackWrapper(callback, signKey));
    }
}
