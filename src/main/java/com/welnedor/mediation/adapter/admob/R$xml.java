package com.welnedor.mediation.adapter.admob;

public final class R$xml {
    /**
     *  Network security config.
     */
    public static final int network_security_config=0x7f150006;

    private R$xml() {
    }
}
