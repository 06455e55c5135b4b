package com.welnedor.feedbacklib;

public final class R$color {
    public static final int colorAccent = 2131099723;
    public static final int colorDescText = 2131099727;
    public static final int colorInBoxBg = 2131099733;
    public static final int colorMainContent = 2131099738;
    public static final int colorMainIcon = 2131099739;
    public static final int colorMainText = 2131099740;
    public static final int colorNormalBg = 2131099741;
    public static final int colorPrimary = 2131099742;
    public static final int colorPrimaryDark = 2131099743;
    public static final int colorRebBoxBg = 2131099744;
    public static final int colorTran = 2131099746;
    public static final int colorUnableContent = 2131099748;
    public static final int colorWhite = 2131099749;
    public static final int radio_text = 2131100549;

    private R$color() {
    }
}
