package com.welnedor.mediation.adapter.admob;

public final class R$drawable {
    public static final int ic_close=0x7f080114;

    private R$drawable() {
    }
}
