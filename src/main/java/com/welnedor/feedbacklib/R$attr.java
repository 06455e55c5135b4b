package com.welnedor.feedbacklib;

public final class R$attr {
    public static final int checked = 2130968779;
    public static final int desc = 2130969002;
    public static final int item_mode = 2130969243;
    public static final int show_arrow = 2130969644;
    public static final int text = 2130969747;
    public static final int textColor = 2130969791;
    public static final int textSize = 2130969809;
    public static final int title = 2130969845;
    public static final int value_text = 2130969910;

    private R$attr() {
    }
}
