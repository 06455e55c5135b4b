package k2;

import android.view.View;

import com.dorvirix.android.donate.components.activity.LimitedSaleActivity;

// Mode 0: the close button (asks before leaving); mode 1: buy the offered product.
public final class PurchaseClickListener implements View.OnClickListener {
    public final LimitedSaleActivity activity;
    public final String sku;
    public final int mode;

    public PurchaseClickListener(LimitedSaleActivity activity, String sku, int mode) {
        this.activity = activity;
        this.sku = sku;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        if (mode == 0) {
            // Goes through onBackPressed rather than finish, so the page's own back handling runs.
            activity.onBackPressed();
        } else {
            // A null token lets BillingManager pick the offer; nothing happens if the product
            // details have not arrived yet.
            activity.client.launchPurchase(activity, sku, null);
        }
    }
}
