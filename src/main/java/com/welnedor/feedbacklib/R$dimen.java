package com.welnedor.feedbacklib;

public final class R$dimen {
    public static final int audio_item_action_size = 2131165363;
    public static final int bottom_menu_height = 2131165364;
    public static final int bottom_menu_item_group_width = 2131165365;
    public static final int bottom_menu_item_max_width = 2131165366;
    public static final int bottom_menu_item_width = 2131165367;
    public static final int setting_item_height = 2131166116;

    private R$dimen() {
    }
}
