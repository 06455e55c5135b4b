package download;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Sends form POSTs and keeps each call and listener under an id until its answer arrives.
 */
public final class RequestRegistry implements MessageCallback {
    public final HashMap<Integer, Call> calls = new HashMap<>();
    public final HashMap<Integer, ResultListener> callbacks = new HashMap<>();
    public final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    /**
     * Ids start at 1 because nextId is incremented before use.
     */
    public int nextId;

    public final int request(String url, TreeMap params, ResultListener listener) {
        return post(url, params, null, listener);
    }

    public final int requestWithHeaders(String url, TreeMap params, TreeMap headers, ResultListener listener) {
        return post(url, params, headers, listener);
    }

    /**
     * A null params or headers map is skipped, and each param value passes through String.valueOf.
     */
    public final synchronized int post(String url, Map<String, String> params, Map<String, String> headers, ResultListener listener) {
        int id = ++nextId;
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Request.Builder builder = new Request.Builder().url(url).post(form.build());
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        Call call = client.newCall(builder.build());
        // The call and listener are stored before enqueue, so an early answer still finds them.
        calls.put(id, call);
        callbacks.put(id, listener);
        call.enqueue(new HttpCallback(this, id, 1));
        return id;
    }

    @Override
    public final void onMessage(int what, int requestId, int arg2, Object obj) {
        calls.remove(requestId);
        ResultListener listener = callbacks.remove(requestId);
        if (listener == null) {
            return;
        }
        // what == 1 means success. Any other value reaches onFailure, and obj must be a String
        // either way.
        if (what == 1) {
            listener.onSuccess(requestId, (String) obj);
        } else {
            listener.onFailure(requestId, (String) obj);
        }
    }
}
