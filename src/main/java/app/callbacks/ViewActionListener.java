/*
 * Handles clicks on the subscription screen. Action 0 starts a purchase for the selected product
 * and records it for analytics. Any other id hands control to the activity's back handling.
 */
package app.callbacks;

import android.util.Pair;
import android.view.View;

import com.dorvirix.billing.BaseSubActivity;

import purchase.PurchaseItem;

import java.util.List;

import m2.Product;

import analytics.AnalyticsHolder;

public final class ViewActionListener implements View.OnClickListener {
    public final int actionId;
    public final BaseSubActivity activity;

    public ViewActionListener(BaseSubActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                BaseSubActivity baseSubActivity = this.activity;
                Product defaultItem = baseSubActivity.selectedProduct;
                Pair pair = null;
                if (defaultItem != null) {
                    List list = baseSubActivity.skus;
                    // Only the first entry of skus counts as the owned item; a null or empty list
                    // gives null.
                    PurchaseItem purchaseItem = (list == null || list.isEmpty()) ? null : (PurchaseItem) baseSubActivity.skus.get(0);
                    // If the owned item's code matches the selection, its sku is bought with the
                    // selection's token; otherwise the selection's own sku and token are used.
                    if (purchaseItem == null || baseSubActivity.selectedProduct.code != BaseSubActivity.getSkuCode(purchaseItem)) {
                        Product selectedProduct = baseSubActivity.selectedProduct;
                        pair = new Pair(selectedProduct.sku, selectedProduct.token);
                    } else {
                        pair = new Pair(purchaseItem.sku, baseSubActivity.selectedProduct.token);
                    }
                }
                // With no selected product there is nothing to buy, so the screen closes.
                if (pair == null) {
                    baseSubActivity.finish();
                    return;
                }
                String sku = (String) pair.first;
                String token = (String) pair.second;
                // A fixed label is assigned before both the purchase launch and the tracking call.
                baseSubActivity.sourceName = "订阅_订阅按钮";
                baseSubActivity.viewModel.launchPurchaseFlow(baseSubActivity, sku, token);
                // Tracks with the constants 1 and -2, alongside the sku, the entry source and the
                // label.
                AnalyticsHolder.analytics.track(1, -2, sku, baseSubActivity.fromSource, baseSubActivity.sourceName);
                return;
            default:
                int i = BaseSubActivity.DEFAULT_FLAG;
                this.activity.onBackRequested();
                return;
        }
    }
}
