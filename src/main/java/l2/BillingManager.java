package l2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import n2.ProductInfo;
import n2.SkuItem;

// The limited-sale pages' own store client: prices of the asked products, their owned purchases, the buy flow.
public final class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * May be null; every callback checks it, so results that arrive before it is set are dropped.
     */
    public BillingListener listener;
    public final BillingClient client;
    public final Map<String, ProductDetails> details = new LinkedHashMap<>();
    public List<SkuItem> skus = Collections.emptyList();
    /**
     * Main-looper handler, so reconnect attempts are posted to the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BillingManager(Context context) {
        // The billing library will not build a client unless pending purchases are enabled.
        client = BillingClient.newBuilder(context).setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
        // Connects at once; the result arrives in onBillingSetupFinished.
        client.startConnection(this);
    }

    /**
     * Keeps a copy of the list; if the client is not connected yet, the query runs from
     * onBillingSetupFinished instead.
     */
    public void queryProducts(List<SkuItem> items) {
        skus = new ArrayList<>(items);
        if (client.isReady()) {
            query();
        }
    }

    private void query() {
        List<QueryProductDetailsParams.Product> subs = new ArrayList<>();
        List<QueryProductDetailsParams.Product> inapp = new ArrayList<>();
        for (SkuItem item : skus) {
            // Products are split by type, with one details request for each non-empty type.
            String type = item.subscription ? "subs" : "inapp";
            (item.subscription ? subs : inapp).add(QueryProductDetailsParams.Product.newBuilder().setProductId(item.sku).setProductType(type).build());
        }
        // both product types are asked; the page gets all prices at once
        List<ProductInfo> infos = new ArrayList<>();
        // Details requests still out, 0, 1 or 2. It is an array so the lambdas can count it down.
        // With 0 requests, no prices are ever sent.
        int[] pending = {(subs.isEmpty() ? 0 : 1) + (inapp.isEmpty() ? 0 : 1)};
        for (List<QueryProductDetailsParams.Product> products : new List[] {subs, inapp}) {
            if (products.isEmpty()) {
                continue;
            }
            client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), (result, detailsResult) -> {
                if (result.getResponseCode() != 0) {
                    Log.w("donate", "query products failed: " + result.getDebugMessage());
                } else {
                    for (ProductDetails productDetails : detailsResult.getProductDetailsList()) {
                        details.put(productDetails.getProductId(), productDetails);
                        infos.add(toProductInfo(productDetails));
                    }
                }
                // Fires once, after the last request has answered, failed ones included; nothing
                // is sent if no product came back.
                if (--pending[0] == 0 && listener != null && !infos.isEmpty()) {
                    listener.onProductDetailsLoaded(infos);
                }
            });
        }
        // Owned purchases of both types are always asked. Each type reports on its own, so
        // onProductsLoaded can come twice.
        for (String type : new String[] {"subs", "inapp"}) {
            client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build(), (result, purchases) -> {
                if (result.getResponseCode() == 0) {
                    reportOwned(purchases);
                }
            });
        }
    }

    /**
     * A subscription is priced by its first offer's last pricing phase, the recurring price. For
     * phases [free week, 4.99 a month] it takes 4.99, period P1M. Without subscription offers the
     * product is read as one-time, with period "".
     */
    private static ProductInfo toProductInfo(ProductDetails productDetails) {
        List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
        if (offers != null && !offers.isEmpty()) {
            ProductDetails.SubscriptionOfferDetails offer = offers.get(0);
            List<ProductDetails.PricingPhase> phases = offer.getPricingPhases().getPricingPhaseList();
            ProductDetails.PricingPhase phase = phases.get(phases.size() - 1);
            return new ProductInfo(productDetails.getProductId(), phase.getFormattedPrice(), phase.getPriceAmountMicros(), phase.getBillingPeriod(), offer.getOfferToken());
        }
        ProductDetails.OneTimePurchaseOfferDetails offer = productDetails.getOneTimePurchaseOfferDetails();
        return new ProductInfo(productDetails.getProductId(), offer.getFormattedPrice(), offer.getPriceAmountMicros(), "", offer.getOfferToken());
    }

    // owned purchases of the asked products
    private void reportOwned(List<Purchase> purchases) {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : purchases) {
            // State 1 is PURCHASED; pending and unspecified purchases are skipped.
            if (purchase.getPurchaseState() != 1) {
                continue;
            }
            // A purchase counts when any of its products is asked; the break keeps it from being
            // added twice.
            for (SkuItem item : skus) {
                if (purchase.getProducts().contains(item.sku)) {
                    owned.add(purchase);
                    break;
                }
            }
        }
        // Nothing is reported when none is owned, so the listener never sees an empty list.
        if (!owned.isEmpty() && listener != null) {
            listener.onProductsLoaded(owned);
        }
    }

    /**
     * Needs details loaded by query first, otherwise it only logs. A null offer token takes the
     * one toProductInfo picks.
     */
    public void launchPurchase(Activity activity, String sku, String offerToken) {
        ProductDetails productDetails = details.get(sku);
        if (productDetails == null) {
            Log.w("donate", "no details of " + sku);
            return;
        }
        String token = offerToken != null ? offerToken : toProductInfo(productDetails).offerToken;
        BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).setOfferToken(token).build())).build();
        BillingResult result = client.launchBillingFlow(activity, params);
        Log.d("donate", "launch billing flow " + sku + ": " + result.getResponseCode());
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        // 0 is BillingResponseCode.OK. A failed setup is logged and not retried here.
        if (result.getResponseCode() != 0) {
            Log.w("donate", "billing setup failed: " + result.getDebugMessage());
            return;
        }
        if (listener != null) {
            listener.onBillingReady();
        }
        // Products asked before the connection was ready are queried now; this also queries again
        // after every reconnect.
        if (!skus.isEmpty()) {
            query();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Reconnects 3 seconds after every drop, with no limit; the setup callback then queries
        // again.
        handler.postDelayed(() -> client.startConnection(this), 3000);
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Without a listener the update is lost; nothing is stored for later.
        if (listener == null) {
            return;
        }
        // 1 is USER_CANCELED; the cancel is sent whether or not purchases came with it.
        if (result.getResponseCode() == 1) {
            listener.onPurchaseCancelled();
            return;
        }
        // Other errors are dropped without notice. The listener gets the raw list first, then the
        // owned ones among the asked products.
        if (result.getResponseCode() == 0 && purchases != null) {
            listener.onPurchasesUpdated(new ArrayList<>(purchases));
            reportOwned(purchases);
        }
    }
}
