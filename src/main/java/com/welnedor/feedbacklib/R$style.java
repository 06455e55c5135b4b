package com.welnedor.feedbacklib;

public final class R$style {
    public static final int AppTheme = 2131951632;
    public static final int FeedbackToolbarTheme = 2131951914;
    public static final int SRRCheckBox = 2131951974;

    private R$style() {
    }
}
