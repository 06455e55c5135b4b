package com.welnedor.feedbacklib;

public final class R$array {
    public static final int feedback_category = 2130903041;

    private R$array() {
    }
}
