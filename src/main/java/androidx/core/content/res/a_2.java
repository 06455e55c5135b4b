package androidx.core.content.res;

import com.dorvirix.billing.ManageProfessionalActivity;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public final class a_2 implements Runnable {
    public final Object target;
    public final int value;
    public final int mode;

    public a_2(Object target, int value, int mode) {
        this.target = target;
        this.value = value;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            // value is the billing period in months: 12 and 3 have their own text, and anything
            // else, including 1, shows the one-month text.
            case 5:
                ((ManageProfessionalActivity) target).titleView.setText(value == 12 ? R.string.billing_period_12
                        : value == 3 ? R.string.billing_period_3 : R.string.billing_period_1);
                return;
            default:
                throw new IllegalStateException("a_2 mode " + mode);
        }
    }
}
