package request;

import api.ResponseItem;
import app.transform.CallbackDispatcher;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ResponseListener implements Function1 {
    public final CallbackDispatcher dispatcher;
    public final int requestId;

    public ResponseListener(CallbackDispatcher dispatcher, int requestId) {
        this.dispatcher = dispatcher;
        this.requestId = requestId;
    }

    /**
     * A Throwable result reports -3 and a null or empty list reports -5. Otherwise only the first
     * item's data is applied.
     */
    @Override
    public final Object invoke(Object result) {
        if (result instanceof Throwable) {
            dispatcher.onError(requestId, -3);
        } else if (result != null && !((List) result).isEmpty()) {
            dispatcher.applyResult(requestId, ((ResponseItem) ((List) result).get(0)).data);
        } else {
            dispatcher.onError(requestId, -5);
        }
        return null;
    }
}
