package com.welnedor.feedbacklib;

public final class R$styleable {
    public static final int ImageTextView_text = 0;
    public static final int ImageTextView_textColor = 1;
    public static final int ImageTextView_textSize = 2;
    public static final int SettingsItemView_arrow_src = 0;
    public static final int SettingsItemView_arrow_tint = 1;
    public static final int SettingsItemView_checked = 2;
    public static final int SettingsItemView_desc = 3;
    public static final int SettingsItemView_icon = 4;
    public static final int SettingsItemView_item_mode = 5;
    public static final int SettingsItemView_show_arrow = 6;
    public static final int SettingsItemView_title = 7;
    public static final int SettingsItemView_value_text = 8;
    public static final int[] ImageTextView = {2130969747, 2130969791, 2130969809};
    public static final int[] SettingsItemView = {2130968639, 2130968640, 2130968779, 2130969002, 2130969179, 2130969243, 2130969644, 2130969845, 2130969910};

    private R$styleable() {
    }
}
