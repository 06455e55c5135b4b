package billing;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

import purchase.PurchaseItem;

// The store's answer to acknowledging (or consuming) one purchase.
public final class PurchaseResponseListener implements AcknowledgePurchaseResponseListener, ConsumeResponseListener {
    public final BillingManager manager;
    public final PurchaseItem purchase;

    public PurchaseResponseListener(BillingManager manager, PurchaseItem purchase) {
        this.manager = manager;
        this.purchase = purchase;
    }

    /**
     * Acknowledge and consume answers go through the same path. The consume token is ignored.
     */
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        onResponse(billingResult);
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        onResponse(billingResult);
    }

    private void onResponse(BillingResult billingResult) {
        // Only response code 0 (OK) marks the purchase acknowledged. A failure is logged, and the
        // flag keeps its value.
        if (billingResult.getResponseCode() == 0) {
            purchase.acknowledged = true;
        } else {
            Log.w("billing", "acknowledge " + purchase.sku + " failed: " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage());
        }
    }
}
