package androidx.media3.common.util;

import com.dorvirix.android.donate.components.activity.LimitedSaleLifetimeActivity;

import n2.ProductInfo;

public final class d implements Runnable {
    public final Object target;
    public final int mode;
    public final Object first;
    public final Object second;

    public d(Object target, int mode, Object first, Object second) {
        this.target = target;
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 23: {
                // the sale price and, struck through, the regular price
                LimitedSaleLifetimeActivity activity = (LimitedSaleLifetimeActivity) target;
                ProductInfo product = (ProductInfo) first;
                ProductInfo original = (ProductInfo) second;
                // This sets TextViews, so it must run on the main thread.
                activity.priceTextView.setText(product.priceText);
                // With no regular price, the struck-through text is cleared instead of keeping an
                // older one.
                activity.originalPriceTextView.setText(original != null ? original.priceText : "");
                return;
            }
            default:
                // Only mode 23 is handled; any other mode throws.
                throw new IllegalStateException("d mode " + mode);
        }
    }
}
