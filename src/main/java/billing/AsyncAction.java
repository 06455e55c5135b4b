package billing;

import app.media.download.AbstractLoader;
import app.transform.CallbackDispatcher;

import kotlin.jvm.functions.Function0;

/**
 * A deferred action picked by mode. Only mode 2 exists; any other mode throws.
 */
public final class AsyncAction implements Function0 {
    public final int mode;
    public final Object target;
    public final Object payload;

    public AsyncAction(int mode, Object target, Object payload) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 2:
                // A parse failure is returned as the result, not thrown, so callers must check for
                // an Exception.
                try {
                    return ((AbstractLoader) ((CallbackDispatcher) target).target).requestFactory.parse((String) payload);
                } catch (Exception e) {
                    return e;
                }
            default:
                throw new IllegalStateException("AsyncAction mode " + mode);
        }
    }
}
