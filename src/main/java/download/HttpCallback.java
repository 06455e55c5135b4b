/*
 * Implements an okhttp callback that turns a finished HTTP call into a message for a
 * RequestRegistry through DensityUtils.sendMessage, tagged with the request id. A failure sends
 * type 2 with the exception text. A response sends type 1 with the body text. Canceled calls send
 * nothing. kind picks between two nearly identical paths: kind 0 reads the body directly, and any
 * other kind treats a missing body as "".
 */
package download;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import v4.DensityUtils;

public final class HttpCallback implements Callback {
    public final int kind;
    public final RequestRegistry target;
    public final int requestId;

    public HttpCallback(RequestRegistry target, int requestId, int kind) {
        this.kind = kind;
        this.target = target;
        this.requestId = requestId;
    }

    @Override
    public final void onFailure(Call call, IOException error) {

        String message;
        int type;
        int requestId;
        RequestRegistry target;
        switch (this.kind) {
            case 0:
                message = error.getMessage();
                type = 2;
                target = this.target;
                requestId = this.requestId;
                // getClass() throws NullPointerException here if target is null, before any
                // message is sent.
                target.getClass();
                DensityUtils.sendMessage(target, type, requestId, 0, message);
                return;
            default:
                message = error.getMessage();
                type = 2;
                target = this.target;
                requestId = this.requestId;
                target.getClass();
                DensityUtils.sendMessage(target, type, requestId, 0, message);
        }
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        int requestId;
        Object message;

        switch (this.kind) {
            case 0:
                // A call canceled before its response is read produces no message, so the registry
                // never hears about it.
                boolean canceled = call.isCanceled();
                if (!canceled) {
                    try {
                        message = response.body().string();
                    } catch (IOException error) {
                        // A body that cannot be read is reported on the failure path as type 2, so
                        // each call still sends at most one message.
                        this.onFailure(call, error);
                        return;
                    }
                    RequestRegistry target = this.target;
                    requestId = this.requestId;
                    target.getClass();
                    DensityUtils.sendMessage(target, 1, requestId, 0, (String) message);
                }
                break;
            default:
                boolean isCanceled = call.isCanceled();
                if (!isCanceled) {
                    ResponseBody body = response.body();
                    // A null body becomes "", so a type 1 message is sent even for a response with
                    // no body.
                    if (body == null) {
                        message = "";
                    } else {
                        try {
                            message = body.string();
                        } catch (IOException error) {
                            this.onFailure(call, error);
                            return;
                        }
                    }
                    RequestRegistry registry = this.target;
                    requestId = this.requestId;
                    registry.getClass();
                    DensityUtils.sendMessage(registry, 1, requestId, 0, (String) message);
                }
        }

    }
}
