package com.dorvirix.mediation.sdk.distribution;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

// An Application that keeps track of its started activities, so ad code can find the top one.
public class ActivityApplication extends Application {
    /**
     * Registered in onCreate, so only activities created after that are tracked.
     */
    public final ActivityTracker activityTracker = new ActivityTracker();

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(activityTracker);
    }

    public static final class ActivityTracker implements ActivityLifecycleCallbacks {
        /**
         * Weak references keep the list from holding on to activities.
         */
        private final ArrayList<WeakReference<Activity>> activities = new ArrayList<>();

        /**
         * Searches from newest to oldest, skipping collected and finishing activities. Returns
         * null when none is left.
         */
        public Activity topActivity() {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i).get();
                if (activity != null && !activity.isFinishing()) {
                    return activity;
                }
            }
            return null;
        }

        private void remove(Activity activity) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity a = activities.get(i).get();
                // Also drops references whose activity has been collected.
                if (a == null || a == activity) {
                    activities.remove(i);
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Removing before appending keeps each activity in the list once, at its newest
            // position.
            remove(activity);
            activities.add(new WeakReference<>(activity));
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // A resumed activity moves to the end, so topActivity prefers the one resumed last.
            remove(activity);
            activities.add(new WeakReference<>(activity));
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            remove(activity);
        }
    }
}
