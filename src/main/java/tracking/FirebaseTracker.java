package tracking;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import analytics.TrackerListener;

public final class FirebaseTracker implements TrackerListener {
    public FirebaseAnalytics firebaseAnalytics;

    @Override
    public final void onEvent(String name, Bundle params) {
        // Events sent before firebaseAnalytics is assigned are dropped, not queued.
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(name, params);
        }
    }
}
