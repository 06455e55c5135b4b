package billing;

import java.util.List;

// The subscription page, as the billing manager talks to it.
public interface ActivityCallback {
    // the user's purchases (PurchaseItem), after a restore
    void onSkuDetails(List purchases);

    void onPurchaseSuccess();

    void onFailure();
}
