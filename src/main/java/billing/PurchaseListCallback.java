package billing;

import android.util.Log;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// The verify server did not confirm the purchases: the page is told it failed.
public final class PurchaseListCallback implements Function0<Object> {
    public final int mode;
    public final BillingManager manager;
    public final List items;

    public PurchaseListCallback(int mode, BillingManager manager, List items) {
        this.mode = mode;
        this.manager = manager;
        this.items = items;
    }

    @Override
    public Object invoke() {
        // Mode is not used.
        Log.w("billing", "verification failed for " + items);
        // The page is read when the runnable runs on the main thread, so a page gone by then is
        // skipped.
        manager.mainHandler.post(() -> {
            ActivityCallback callback = manager.activityCallback;
            if (callback != null) {
                callback.onFailure();
            }
        });
        return Unit.INSTANCE;
    }
}
