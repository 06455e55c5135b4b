package http2stream;

import com.android.billingclient.api.Purchase;

import java.util.List;

import purchase.PurchaseItem;

public final class PurchaseConverter {
    private PurchaseConverter() {
    }

    /**
     * Only the first product of the purchase is kept, and "" is used when it has none.
     */
    public static PurchaseItem toPurchaseItem(Purchase purchase) {
        PurchaseItem item = new PurchaseItem();
        List<String> products = purchase.getProducts();
        item.sku = products.isEmpty() ? "" : products.get(0);
        item.purchaseToken = purchase.getPurchaseToken();
        item.orderId = purchase.getOrderId();
        item.purchaseTime = purchase.getPurchaseTime();
        // Purchase state 1 is PURCHASED. Pending and unspecified purchases stay false.
        item.purchased = purchase.getPurchaseState() == 1;
        item.acknowledged = purchase.isAcknowledged();
        // upgradable comes from the auto-renew flag.
        item.upgradable = purchase.isAutoRenewing();
        return item;
    }
}
