package com.welnedor.feedbacklib;

public final class R$string {
    public static final int app_name = 2131886124;
    public static final int fail_retry = 2131886264;
    public static final int feedback_category_0 = 2131886271;
    public static final int feedback_category_1 = 2131886272;
    public static final int feedback_contact_hint = 2131886273;
    public static final int feedback_content_hint = 2131886274;
    public static final int feedback_content_limit = 2131886275;
    public static final int feedback_history = 2131886276;
    public static final int feedback_picture_limit = 2131886277;
    public static final int feedback_submit = 2131886278;
    public static final int picture = 2131886539;
    public static final int send = 2131886613;
    public static final int upload_log = 2131886796;

    private R$string() {
    }
}
