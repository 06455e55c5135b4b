package com.melmetix.ad.reserve;

public final class R$drawable {
    public static final int reserve_ad_ae = 2131231407;
    public static final int reserve_ad_ae_icon = 2131231408;
    public static final int reserve_ad_pro = 2131231409;
    public static final int reserve_ad_pro_icon = 2131231410;
    public static final int reserve_ad_sr = 2131231411;
    public static final int reserve_ad_sr_icon = 2131231412;
    public static final int reserve_ad_ve = 2131231413;
    public static final int reserve_ad_ve_icon = 2131231414;
    public static final int reserve_ad_vr = 2131231415;
    public static final int reserve_ad_vr_icon = 2131231416;

    private R$drawable() {
    }
}
