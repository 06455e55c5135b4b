package h2;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import i2.SkuEntry;
import kotlin.jvm.functions.Function1;

public final class SkuDetailsQuerier {
    /**
     * Kept as Object and cast back to BillingClient on each query.
     */
    public final Object billingClient;

    public SkuDetailsQuerier(BillingClient billingClient) {
        this.billingClient = billingClient;
    }

    // Asks the store for the products of one type; the callback gets their ProductDetails (empty on failure).
    public final void queryProductDetails(String productType, List<SkuEntry> skus, Function1 callback) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        // Every entry is queried with the same product type.
        for (SkuEntry sku : skus) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku.productId).setProductType(productType).build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        ((BillingClient) billingClient).queryProductDetailsAsync(params, (billingResult, result) -> {
            List<ProductDetails> list = result != null ? result.getProductDetailsList() : null;
            // A response code other than 0 (OK) or a missing list both give an empty list, so the
            // callback always gets a list.
            if (billingResult.getResponseCode() != 0 || list == null) {
                Log.w("billing", "query product details failed: " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage());
                list = Collections.emptyList();
            }
            // A new list is passed, so the callback may change it.
            callback.invoke(new ArrayList<>(list));
        });
    }
}
