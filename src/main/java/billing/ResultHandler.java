package billing;

import com.dorvirix.billing.BaseSubActivity;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.ActionRunnable;
import callback.ResultCallback;
import f2.PurchaseCache;
import i2.SkuEntry;
import i2.SkuOffer;
import kotlin.Unit;
import m2.Product;

// Mode 1: the offers the page asked for are in; the page shows them as its plans.
public final class ResultHandler implements ResultCallback {
    public final BillingManager manager;
    public final int mode;

    public ResultHandler(BillingManager manager, int mode) {
        this.manager = manager;
        this.mode = mode;
    }

    @Override
    public Object invoke(Object value) {
        List<SkuOffer> offers = (List<SkuOffer>) value;
        // The in-flight flag is cleared before the page check, so a new query can start even when
        // no page takes this result.
        manager.queryInFlight.set(false);
        ActivityCallback callback = manager.activityCallback;
        if (!(callback instanceof BaseSubActivity)) {
            return Unit.INSTANCE;
        }
        BaseSubActivity activity = (BaseSubActivity) callback;
        ArrayList<Product> products = new ArrayList<>();
        for (SkuOffer offer : offers) {
            // Each offer takes the first sku with its product id. Offers with no sku are dropped.
            for (SkuEntry sku : PurchaseCache.skus) {
                if (sku.productId.equals(offer.productId)) {
                    // Only the very object held as defaultSku is tagged "best".
                    String tag = sku == PurchaseCache.defaultSku ? "best" : null;
                    products.add(new Product(sku.productId, offer.offerToken, sku.code, sku.period, !sku.freeTrial, offer.price, tag));
                    break;
                }
            }
        }
        // An empty result leaves the page's earlier product list in place.
        if (!products.isEmpty()) {
            activity.productList = products;
            activity.runOnUiThread(new ActionRunnable(activity, 3));
        }
        return Unit.INSTANCE;
    }
}
