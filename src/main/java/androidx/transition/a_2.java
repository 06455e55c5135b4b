package androidx.transition;

import android.app.Activity;
import android.widget.TextView;

import java.util.List;

import callback.ResultCallback;
import entity.Product;
import pay.ProductRepository;

// the price of the offer in the pro page's leave dialog
public final class a_2 implements ResultCallback {
    public final ProductRepository products;
    public final TextView message;
    public final Activity activity;

    public a_2(ProductRepository products, TextView message, Activity activity) {
        this.products = products;
        this.message = message;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object value) {
        List<Product> list = (List<Product>) value;
        // An empty list, or an activity that is finishing, leaves the text unchanged; only the
        // first product's price is shown.
        if (!list.isEmpty() && !activity.isFinishing()) {
            message.setText(list.get(0).price);
        }
        return null;
    }
}
