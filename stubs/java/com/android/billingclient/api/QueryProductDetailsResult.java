// Stand-in for Google Play Billing (com.android.billingclient), which is not served: plain, store-less.
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsResult {
    private final List<ProductDetails> productDetailsList;

    QueryProductDetailsResult(List<ProductDetails> list) {
        productDetailsList = list;
    }

    public List<ProductDetails> getProductDetailsList() {
        return productDetailsList;
    }
}
