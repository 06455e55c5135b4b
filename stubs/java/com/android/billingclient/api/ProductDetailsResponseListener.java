// Stand-in for Google Play Billing (com.android.billingclient), which is not served: plain, store-less.
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
