/*
 * Handles completion of a Play in-app review request. On failure, or if the activity is gone, it
 * reports false. Otherwise it launches the review flow, reports true, starts a ReviewFlowJob
 * coroutine on the IO scope and saves preference 5 as true. The callback is optional and may be
 * null.
 */
package app.music.task;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import callback.ResultCallback;
import dispatch.CoroutineDispatchers;
import prefs.PreferenceSaver;
import scheduler.CoroutineDispatcher;
import scheduler.IoDispatchers;
import v4.DensityUtils;

public final class ReviewCompleteListener implements OnCompleteListener {

    public final Activity activity;

    public final ResultCallback callback;

    public final ReviewManager reviewManager;

    public ReviewCompleteListener(Activity activity, ReviewManager reviewManager, com.google.firebase.datastorage.DispatchingLambda callback) {
        this.activity = activity;
        this.reviewManager = reviewManager;
        this.callback = callback;
    }

    @Override
    public final void onComplete(Task task) {
        ResultCallback resultCallback;
        DensityUtils.checkParameter(task, "task");
        // A destroyed activity cannot host the flow, so it counts as a failure.
        if (!task.isSuccessful() || this.activity.isDestroyed()) {
            resultCallback = this.callback;
            if (resultCallback != null) {
                resultCallback.invoke(Boolean.FALSE);
            }
        } else {
            ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
            this.reviewManager.launchReviewFlow(this.activity, reviewInfo);
            // True is reported as soon as the flow is launched, not when the user finishes it,
            // since the Task returned by launchReviewFlow is not awaited.
            ResultCallback resultCallback2 = this.callback;
            if (resultCallback2 != null) {
                resultCallback2.invoke(Boolean.TRUE);
            }
            Activity activity = this.activity;
            CoroutineDispatcher dispatcher = CoroutineDispatchers.DEFAULT;
            DensityUtils.launch(DensityUtils.scopeOf(IoDispatchers.INSTANCE), null, null, new ReviewFlowJob(activity, null), 3);
            PreferenceSaver.save(AppStateHolder.state.getSettings(), 5, true, true);
        }
    }
}
