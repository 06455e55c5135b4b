// Stand-in for Google Play Billing (com.android.billingclient), which is not served: plain, store-less.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
