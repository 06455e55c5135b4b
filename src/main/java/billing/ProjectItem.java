package billing;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import purchase.PurchaseItem;

// Keeps the purchases that are confirmed locally only (no verify server).
public final class ProjectItem implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final List<PurchaseItem> purchases;
    public final BillingManager manager;

    /**
     * The continuation is not stored.
     */
    public ProjectItem(List<PurchaseItem> purchases, BillingManager manager, Continuation<?> continuation) {
        this.purchases = purchases;
        this.manager = manager;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // This runs the same confirm step as ManagerCallback mode 0, directly and without
        // suspending.
        return new ManagerCallback(manager, 0).invoke(purchases);
    }
}
