package com.vungle.ads.internal.util;

import kotlin.jvm.functions.Function0;

public final class z_2 implements Runnable {
    public final Object target;
    public final int mode;

    public z_2(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 2:
                ((Function0) target).invoke();
                return;
            default:
                throw new IllegalStateException("z_2 mode " + mode);
        }
    }
}
