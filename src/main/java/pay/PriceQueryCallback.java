package pay;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import callback.ResultCallback;
import countdown.CountdownTicker;
import entity.Product;
import offer.OfferPageController;

// prices of the pro page's offer: the offered product becomes current and the button can be pressed
public final class PriceQueryCallback implements ResultCallback {
    public final OfferPageController controller;
    public final BillingManager manager;
    public final Activity activity;
    public final Button button;

    public PriceQueryCallback(OfferPageController controller, BillingManager manager, Activity activity, Button button) {
        this.controller = controller;
        this.manager = manager;
        this.activity = activity;
        this.button = button;
    }

    @Override
    public Object invoke(Object value) {
        // A reply that arrives after the page began closing changes nothing.
        if (activity.isFinishing()) {
            return null;
        }
        // The controller's ticker must already hold the offer, or this cast fails.
        String sku = ((OfferInfo) ((CountdownTicker) controller.ticker).offer).sku;
        for (Product product : (List<Product>) value) {
            TextView price = new TextView(activity);
            price.setText(product.price);
            controller.offerLayout.addView(price);
            // A second product with the same id replaces the earlier view in the map, though both
            // stay in the layout.
            controller.priceViews.put(product.id, price);
            // Only the offered sku becomes current and enables the button; if no id matches, the
            // button is not enabled here.
            if (product.id.equals(sku)) {
                manager.products.current = product;
                button.setText(product.price);
                button.setEnabled(true);
            }
        }
        return null;
    }
}
