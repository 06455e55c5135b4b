package l2;

import java.util.ArrayList;
import java.util.List;

public interface BillingListener {
    void onBillingReady();

    // the owned purchases (com.android.billingclient.api.Purchase) of the asked products
    void onProductsLoaded(List purchases);

    /**
     * Every purchase in the store's update, pending ones included, before filtering to the asked
     * products.
     */
    void onPurchasesUpdated(ArrayList purchases);

    // the asked products with their prices (ProductInfo)
    void onProductDetailsLoaded(List products);

    void onPurchaseCancelled();
}
