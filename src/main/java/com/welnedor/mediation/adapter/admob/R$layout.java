package com.welnedor.mediation.adapter.admob;

public final class R$layout {

    public static final int admob_interstitial_template=0x7f0c004c;

    public static final int admob_large_template_1=0x7f0c004d;

    public static final int admob_large_template_2=0x7f0c004e;

    public static final int admob_large_template_3=0x7f0c004f;
    /**
     *  admob large template id.
     */
    public static final int admob_large_templete=0x7f0c0050;

    private R$layout() {
    }
}
