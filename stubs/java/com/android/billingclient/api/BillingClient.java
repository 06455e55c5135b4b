// Stand-in for Google Play Billing (com.android.billingclient), which is not served: plain, store-less.
// Connects at once, owns no purchases, prices any asked product from a small price table, and every purchase
// flow ends as cancelled by the user. Only a test can hand the app purchases (sendPurchasesUpdated).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    private static final long DEFAULT_PRICE_MICROS = 4_990_000L;
    private static final Map<String, Long> PRICES = new HashMap<>();
    private static final List<BillingClient> CLIENTS = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
        synchronized (CLIENTS) {
            CLIENTS.add(this);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    // price of a product in micros of USD (products not set cost DEFAULT_PRICE_MICROS)
    public static void setPrice(String productId, long priceMicros) {
        synchronized (PRICES) {
            PRICES.put(productId, priceMicros);
        }
    }

    // Test hook: the store reports these purchases to every client, as after a purchase flow.
    public static void sendPurchasesUpdated(List<Purchase> purchases) {
        List<BillingClient> clients;
        synchronized (CLIENTS) {
            clients = new ArrayList<>(CLIENTS);
        }
        for (BillingClient client : clients) {
            if (client.listener != null) {
                client.listener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.OK, ""), purchases);
            }
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
        synchronized (CLIENTS) {
            CLIENTS.remove(this);
        }
    }

    /**
     * The feature is ignored: once ready, every feature is reported supported, unlike Play
     * Billing.
     */
    public BillingResult isFeatureSupported(String feature) {
        return BillingResult.of(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED, "");
    }

    private BillingResult notReady() {
        return BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        final BillingResult result = ready ? BillingResult.of(BillingResponseCode.OK, "") : notReady();
        handler.post(() -> responseListener.onQueryPurchasesResponse(result, Collections.<Purchase>emptyList()));
    }

    /**
     * Every asked product comes back, priced from PRICES or at 4.99 USD. Play Billing returns only
     * products it knows.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        if (!ready) {
            handler.post(() -> responseListener.onProductDetailsResponse(notReady(), new QueryProductDetailsResult(Collections.<ProductDetails>emptyList())));
            return;
        }
        final List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            long micros;
            synchronized (PRICES) {
                Long price = PRICES.get(product.productId);
                micros = price != null ? price : DEFAULT_PRICE_MICROS;
            }
            String token = product.productType + ":" + product.productId;
            if (ProductType.SUBS.equals(product.productType)) {
                ProductDetails.PricingPhases phases = new ProductDetails.PricingPhases(
                        Collections.singletonList(new ProductDetails.PricingPhase(micros, "USD", "P1M")));
                details.add(new ProductDetails(product.productId, product.productType, product.productId, null,
                        Collections.singletonList(new ProductDetails.SubscriptionOfferDetails(product.productId, token, phases))));
            } else {
                details.add(new ProductDetails(product.productId, product.productType, product.productId,
                        new ProductDetails.OneTimePurchaseOfferDetails(new ProductDetails.PricingPhase(micros, "USD", null), token), null));
            }
        }
        handler.post(() -> responseListener.onProductDetailsResponse(BillingResult.of(BillingResponseCode.OK, ""), new QueryProductDetailsResult(details)));
    }

    // The flow opens and the user leaves it: the result arrives as USER_CANCELED.
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return notReady();
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.USER_CANCELED, "User canceled."), null);
            }
        });
        return BillingResult.of(BillingResponseCode.OK, "");
    }

    /**
     * Always ITEM_NOT_OWNED once ready, even for purchases sent through sendPurchasesUpdated, as
     * no purchase is kept.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        final BillingResult result = ready ? BillingResult.of(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.") : notReady();
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        final BillingResult result = ready ? BillingResult.of(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.") : notReady();
        handler.post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        /**
         * A missing listener is accepted here, while Play Billing's build() throws when none is
         * set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
