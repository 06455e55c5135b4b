/*
 * Runs one of four actions on a subscription screen, chosen by actionId. Action 0 refreshes
 * billing. When the manager is connected, it queries product details, guarded by an in-flight
 * flag, and then restores purchases. When it is not connected, it records a span count and starts
 * a connection. Action 1 forwards to the buy handler. Action 2 recomputes the purchase button's
 * text and loading state from the first owned item and the selected product. Any other id shows
 * the purchase controls and re-filters the product list.
 */
package app.callbacks;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.dorvirix.billing.BaseSubActivity;

import java.util.ArrayList;
import java.util.List;

import billing.BillingManager;
import billing.ResultHandler;

import purchase.PurchaseItem;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public final class ActionRunnable implements Runnable {
    public final int actionId;
    public final BaseSubActivity activity;

    public ActionRunnable(BaseSubActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PurchaseItem currentSku;
        switch (this.actionId) {
            case 0:
                BillingManager billingManager = this.activity.viewModel;
                // The query and restore path runs only while connected; otherwise control skips to
                // the connect call below.
                if (billingManager.connected) {
                    List skus = this.activity.getFeatureItems();
                    DensityUtils.checkList(skus, "skus");
                    BillingClient billingClient = billingManager.billingClient;
                    if (billingClient != null) {
                        // A client that exists but is not ready only logs a warning, and
                        // restorePurchases still runs afterwards.
                        if (!billingClient.isReady()) {
                            Log.w("billing", "service has not ready!");
                        } else if (!billingManager.queryInFlight.get() && billingManager.billingRepository != null) {
                            // The flag is set before querying so a repeated run skips the query
                            // while this one is pending; nothing here clears it.
                            billingManager.queryInFlight.set(true);
                            billingManager.querySkuDetails(skus, new ResultHandler(billingManager, 1));
                        }
                    }
                    // Runs whether or not a query was issued, including when billingClient is
                    // null.
                    this.activity.viewModel.restorePurchases();
                    return;
                }
                // When not connected, this records spanCount 3 and asks the manager to connect,
                // and skips the restore.
                this.activity.spanCount = 3;
                billingManager.connect();
                return;
            case 1:
                this.activity.onBuyAction();
                return;
            case 2:
                BaseSubActivity baseSubActivity = this.activity;
                int i = BaseSubActivity.DEFAULT_FLAG;
                // Skips every UI update once the activity is finishing or destroyed, so no view
                // calls reach a dead screen.
                if (baseSubActivity.isFinishing() || this.activity.isDestroyed()) {
                    return;
                }
                this.activity.invalidateOptionsMenu();
                BaseSubActivity baseSubActivity2 = this.activity;
                List list2 = baseSubActivity2.skus;
                // Only the first entry of skus is treated as the current purchase; a null or empty
                // list means none.
                if (list2 == null || list2.isEmpty()) {
                    currentSku = null;
                } else {
                    currentSku = (PurchaseItem) baseSubActivity2.skus.get(0);
                }
                // With no current purchase and no products, loading is turned off; with products,
                // the button text comes from the selected product.
                if (currentSku == null) {
                    ArrayList arrayList = baseSubActivity2.productList;
                    if (arrayList == null || arrayList.isEmpty()) {
                        baseSubActivity2.setLoading(false);
                        return;
                    }
                    baseSubActivity2.setButtonVisibility(0);
                    baseSubActivity2.setButtonText(BaseSubActivity.getButtonTextRes(baseSubActivity2.selectedProduct));
                    baseSubActivity2.setLoading(true);
                    return;
                }
                baseSubActivity2.setButtonVisibility(0);
                ArrayList arrayList2 = baseSubActivity2.productList;
                boolean z = (arrayList2 == null || arrayList2.isEmpty()) ? false : true;
                // Without products or a selected product, the button falls back to a fixed text
                // and loading is turned off.
                if (!z || baseSubActivity2.selectedProduct == null) {
                    baseSubActivity2.setButtonText(2131886655);
                    baseSubActivity2.setLoading(false);
                    return;
                }
                // Codes are compared as ranks. Selected 2 against owned 3 takes the lower branch
                // (fixed text, loading off). Selected 3 against owned 2 shows the upgrade text.
                // Equal codes depend on the owned item's purchased flag.
                int skuCode = BaseSubActivity.getSkuCode(currentSku);
                int code = baseSubActivity2.selectedProduct.code;
                if (code == skuCode) {
                    if (currentSku.purchased) {
                        baseSubActivity2.setButtonText(2131886655);
                        baseSubActivity2.setLoading(false);
                    } else {
                        baseSubActivity2.setButtonText(2131886643);
                        baseSubActivity2.setLoading(true);
                    }
                } else if (code < skuCode) {
                    baseSubActivity2.setButtonText(2131886655);
                    baseSubActivity2.setLoading(false);
                } else {
                    baseSubActivity2.setButtonText(R.string.upgrade_pro);
                    baseSubActivity2.setLoading(true);
                }
                return;
            default:
                // Marks the billing helper busy and shows the button and description before the
                // products are re-filtered.
                this.activity.billingHelper.setBusy(true);
                this.activity.setButtonVisibility(0);
                this.activity.descriptionView.setVisibility(0);
                List list3 = this.activity.skus;
                // setLoading(true) is applied only when there is no current purchase.
                if (list3 == null || list3.isEmpty()) {
                    this.activity.setLoading(true);
                }
                BaseSubActivity baseSubActivity3 = this.activity;
                // filterProducts runs on productList, and its result replaces the products shown.
                baseSubActivity3.setProducts(baseSubActivity3.filterProducts(baseSubActivity3.productList));
                return;
        }
    }
}
