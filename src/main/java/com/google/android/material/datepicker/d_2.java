package com.google.android.material.datepicker;

import android.view.View;

import com.dorvirix.billing.ProfessionalActivity;
import com.dorvirix.billing.UpgradeProDialogActivity;

public final class d_2 implements View.OnClickListener {
    public final Object target;
    public final int mode;

    public d_2(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 2:
                ((ProfessionalActivity) target).showExitDialog();
                return;
            default:
                ((UpgradeProDialogActivity) target).selectChannel((String) view.getTag());
        }
    }
}
