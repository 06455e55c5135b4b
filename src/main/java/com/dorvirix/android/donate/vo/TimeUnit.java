package com.dorvirix.android.donate.vo;

/**
 * NONE is a value of its own, so a missing unit need not be null.
 */
public enum TimeUnit {
    NONE, DAY, WEEK, MONTH, YEAR
}
