package com.welnedor.feedbacklib;

public final class R$id {
    public static final int action_save = 2131296331;
    public static final int btn_submit = 2131296436;
    public static final int checkbox = 2131296461;
    public static final int et_contact = 2131296569;
    public static final int et_content = 2131296570;
    public static final int ic_add = 2131296644;
    public static final int ic_unread = 2131296669;
    public static final int icon = 2131296670;
    public static final int imageView = 2131296686;
    public static final int ll_pictures = 2131296743;
    public static final int recyclerView = 2131297167;
    public static final int rg_category = 2131297180;
    public static final int shape_id = 2131297217;
    public static final int simple = 2131297230;
    public static final int toolbar = 2131297342;
    public static final int tv_msg = 2131297382;
    public static final int tv_time = 2131297395;
    public static final int tv_title = 2131297396;
    public static final int withSwitch = 2131297433;

    private R$id() {
    }
}
