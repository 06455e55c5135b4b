package com.melmetix.ad.reserve;

public final class R$string {
    public static final int ae_desc = 2131886114;
    public static final int ae_name = 2131886115;
    public static final int install = 2131886309;
    public static final int open = 2131886523;
    public static final int sr_desc = 2131886625;
    public static final int sr_name = 2131886626;
    public static final int upgrade_pro = 2131886790;
    public static final int upgrade_pro_desc = 2131886791;
    public static final int upgrade_text = 2131886792;
    public static final int ve_desc = 2131886799;
    public static final int ve_name = 2131886800;
    public static final int vr_desc = 2131886806;
    public static final int vr_name = 2131886807;

    private R$string() {
    }
}
