package h2;

import com.android.billingclient.api.BillingClient;

// The connected store client and its product queries.
public final class BillingRepository {
    public final BillingClient billingClient;
    public final SkuDetailsQuerier skuDetailsQuerier;

    /**
     * The querier uses the same client.
     */
    public BillingRepository(BillingClient billingClient) {
        this.billingClient = billingClient;
        this.skuDetailsQuerier = new SkuDetailsQuerier(billingClient);
    }
}
