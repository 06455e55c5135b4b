package billing;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import purchase.PurchaseItem;

// The purchases are confirmed: acknowledge them with the store, keep them and tell the page.
public final class ManagerCallback implements Function1<Object, Object> {
    public final BillingManager manager;
    public final int mode;

    public ManagerCallback(BillingManager manager, int mode) {
        this.manager = manager;
        this.mode = mode;
    }

    @Override
    public Object invoke(Object value) {
        List<PurchaseItem> items = (List<PurchaseItem>) value;
        // An empty list returns at once, so nothing is acknowledged, stored or posted to the page.
        if (items.isEmpty()) {
            return Unit.INSTANCE;
        }
        manager.acknowledgePurchases(items);
        for (PurchaseItem item : items) {
            BillingManager.acknowledgePurchase(manager, item);
        }
        manager.purchaseLiveData.postValue(items);
        // The page is read when the posted runnable runs on the main thread, so a page detached by
        // then is skipped.
        manager.mainHandler.post(() -> {
            ActivityCallback callback = manager.activityCallback;
            if (callback != null) {
                callback.onPurchaseSuccess();
            }
        });
        return Unit.INSTANCE;
    }
}
