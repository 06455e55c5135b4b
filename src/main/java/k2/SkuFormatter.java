package k2;

import com.android.billingclient.api.Purchase;

import kotlin.jvm.functions.Function1;

// How an owned purchase is kept: mode 0 its product ids, mode 1 its product ids with the order id.
public final class SkuFormatter implements Function1<Object, CharSequence> {
    public final int mode;

    public SkuFormatter(int mode) {
        this.mode = mode;
    }

    @Override
    public CharSequence invoke(Object value) {
        Purchase purchase = (Purchase) value;
        // Several products join with '|': products a and b with order x give "a|b" in mode 0 and
        // "a|b:x" in mode 1.
        String products = String.join("|", purchase.getProducts());
        return mode == 0 ? products : products + ":" + purchase.getOrderId();
    }
}
