package com.welnedor.feedbacklib;

public final class R$menu {
    public static final int history = 2131623937;

    private R$menu() {
    }
}
