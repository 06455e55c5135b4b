package pay;

import android.content.Context;

import analytics.Analytics;

// the phone-pay version's manager: its payments and products; the pro state is the app's one flag
public final class BillingManager {
    private static BillingManager instance;
    public final PaymentHelper payments = new PaymentHelper();
    public final ProductRepository products = new ProductRepository();

    /**
     * Synchronized so that concurrent first calls create only one instance; the context is not
     * kept.
     */
    public static synchronized BillingManager getInstance(Context context) {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * The pro state comes from Analytics.refresh, not from this manager's payments or products.
     */
    public final boolean isPro() {
        return Analytics.refresh();
    }
}
