// Stand-in for Google Play's in-app review library (not on Maven Central): without the Play
// Store there is no review flow, so requesting one gives a failed Task.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class ReviewManager {
    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forException(new IllegalStateException("Play Store is not available"));
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return Tasks.forException(new IllegalStateException("Play Store is not available"));
    }
}
