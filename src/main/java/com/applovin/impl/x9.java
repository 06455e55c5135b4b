package com.applovin.impl;

import android.app.Dialog;
import android.view.View;

import r5.BooleanCallback;

public final class x9 implements View.OnClickListener {
    public final Object a;
    public final Object b;
    public final Object c;
    public final int mode;

    public x9(Object a, Object b, Object c, int mode) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            // Mode 1 dismisses the dialog before reporting false to the callback.
            case 1:
                // the limited-sale exit dialog: leave without buying
                ((Dialog) a).dismiss();
                ((BooleanCallback) c).invoke(Boolean.FALSE);
                return;
            default:
                // Any other mode is an error.
                throw new IllegalStateException("x9 mode " + mode);
        }
    }
}
