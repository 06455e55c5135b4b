package com.welnedor.feedbacklib;

public final class R$drawable {
    public static final int border_radio_btn = 2131230909;
    public static final int feedback_message_bg = 2131230946;
    public static final int feedback_message_bg_right = 2131230947;
    public static final int feedback_submit_btn = 2131230948;
    public static final int ic_add_picture = 2131230956;
    public static final int ic_arrow_back = 2131230977;
    public static final int ic_launcher = 2131231021;
    public static final int shape_default_icon = 2131231437;
    public static final int shape_edit = 2131231438;
    public static final int shape_inbox = 2131231441;
    public static final int shape_unread = 2131231461;

    private R$drawable() {
    }
}
