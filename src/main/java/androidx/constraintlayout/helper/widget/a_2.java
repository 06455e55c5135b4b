package androidx.constraintlayout.helper.widget;

import com.dorvirix.android.donate.components.activity.LimitedSaleActivity;

public final class a_2 implements Runnable {
    public final Object target;
    public final int mode;

    public a_2(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 25: {
                // the product is owned: the buy button is turned off
                LimitedSaleActivity activity = (LimitedSaleActivity) target;
                // The button may not be set up yet, and then there is nothing to turn off.
                if (activity.purchaseButton != null) {
                    activity.disableButton(activity.purchaseButton);
                }
                return;
            }
            default:
                // Only mode 25 is handled; any other mode throws.
                throw new IllegalStateException("a_2 mode " + mode);
        }
    }
}
