package com.welnedor.mediation.adapter.admob;

public final class R$string {
    /**
     *  Exit.
     */
    public static final int exit=0x7f1200a8;

    private R$string() {
    }
}
