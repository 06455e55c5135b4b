package com.welnedor.feedbacklib;

public final class R$layout {
    public static final int activity_conversation_list = 2131492894;
    public static final int activity_feedback = 2131492896;
    public static final int activity_message = 2131492903;
    public static final int activity_preview_picture = 2131492905;
    public static final int layout_category_item = 2131493003;
    public static final int layout_conversation_item = 2131493004;
    public static final int layout_feedback_toolbar = 2131493009;
    public static final int layout_msg_item_image_end = 2131493029;
    public static final int layout_msg_item_image_start = 2131493030;
    public static final int layout_msg_item_text_end = 2131493031;
    public static final int layout_msg_item_text_start = 2131493032;
    public static final int layout_msg_item_time = 2131493033;
    public static final int layout_picture_item = 2131493037;
    public static final int layout_preview_picture_item = 2131493038;
    public static final int layout_unread_msg = 2131493053;

    private R$layout() {
    }
}
