// Stand-in for Google Play's in-app review library (not on Maven Central).
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
