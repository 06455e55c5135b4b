package download;

import java.io.IOException;

import k6.Call;
import k6.Callback;
import k6.Response;
import k6.ResponseBody;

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
                boolean canceled = ((o6.RealCall) call).p;
                if (!canceled) {
                    message = response.g.string();
                    RequestRegistry target = this.target;
                    requestId = this.requestId;
                    target.getClass();
                    DensityUtils.sendMessage(target, 1, requestId, 0, (String) message);
                }
                break;
            default:
                boolean isCanceled = ((o6.RealCall) call).p;
                if (!isCanceled) {
                    ResponseBody body = response.g;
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
