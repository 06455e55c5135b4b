/*
 * Application class that builds the app's shared singletons on startup and stores itself in a
 * static field. It fills the shared AppState with the context and preferences, sets up billing
 * once, fills FeedbackConfig with user and version data, applies remote-config defaults, and
 * registers a Firebase analytics listener with all consent types granted. Lastly, for two channel
 * values it sets AppState.isRecording based on whether the first open was under 12 hours ago.
 * Order matters: the context and preferences are set first because the later AppState getters and
 * the channel check's preference reads come after them.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;

import analytics.AnalyticsHolder;
import analytics.TrackerListener;
import billing.BillingManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.dorvirix.mediation.sdk.distribution.ActivityApplication;
import config.ConfigStore;
import config.RemoteConfig;
import core.AppState;
import app.music.task.AppStateHolder;
import app.music.task.DeferredAction;
import analytics.Analytics;
import events.EventTracker;
import feedback.FeedbackConfig;
import prefs.Preferences;
import app.project.ProjectRepository;
import tracking.FirebaseTracker;
import v4.DensityUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;

public class App extends ActivityApplication {

    /**
     * Set at the start of onCreate, so it is null before onCreate runs.
     */
    public static App instance;

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;

        final AppState appState = AppStateHolder.state;

        ProjectRepository projectRepository = ProjectRepository.instance;

        appState.context = getApplicationContext();
        appState.prefs = new Preferences(this, "app_cfg", 2);
        new DeferredAction(appState, 0).invoke();
        appState.isRecording = 0L > System.currentTimeMillis();

        SharedPreferences donatePrefs = Analytics.prefs;
        // Static flag, so billing is set up at most once while the class stays loaded.
        if (!Analytics.initialized) {
            Analytics.initialized = true;
            SharedPreferences sharedPreferences = getSharedPreferences("donate_prefs", 0);
            Analytics.prefs = sharedPreferences;
            // The manager connects before being published in Analytics.billing.
            BillingManager billingManager = new BillingManager(this, sharedPreferences);
            billingManager.connect();
            Analytics.billing = billingManager;
            final MutableLiveData purchaseState = Analytics.purchaseState;
            Analytics.refresh();
            purchaseState.setValue(true);
        }

        final FeedbackConfig feedbackConfig = FeedbackConfig.getInstance();

        String uuid = appState.getUuid();
        Locale locale = DensityUtils.getLocale(this);
        String channelName = appState.getChannel();
        int versionCode = appState.getVersionCode();
        String versionName = appState.getVersionName();

        // A soft reference lets the application context be reclaimed under memory pressure.
        feedbackConfig.contextRef = new SoftReference<>(getApplicationContext());
        // A system property can override the default base URL.
        feedbackConfig.baseUrl = System.getProperty("musiclab.feedback", "https://api.feedback.example");
        feedbackConfig.appName = "music_lab";
        feedbackConfig.userId = uuid;
        feedbackConfig.locale = locale;
        feedbackConfig.channel = channelName;
        feedbackConfig.versionCode = versionCode;
        feedbackConfig.versionName = versionName;
        feedbackConfig.feedbackDir = new File(getFilesDir(), "feedback/");
        // Defaults to true when the key is missing, so a fresh install counts as having unposted
        // feedback.
        feedbackConfig.hasUnpostedFeedback =
                getSharedPreferences("feedback", 0)
                        .getBoolean("un_post_feedback", true);

        final ConfigStore configStore = RemoteConfig.configStore;
        FirebaseRemoteConfigSettings settings =
                new FirebaseRemoteConfigSettings.Builder().build();
        FirebaseRemoteConfig remoteConfig = configStore.remoteConfig;
        // Both calls are asynchronous; defaults come from an XML resource.
        remoteConfig.setConfigSettingsAsync(settings);
        remoteConfig.setDefaultsAsync(R.xml.firebase_config_defaults);

        final EventTracker tracker = AnalyticsHolder.analytics;
        tracker.listeners.add(new FirebaseTracker());
        Context context = getApplicationContext();
        // Each listener is cast to FirebaseTracker; FirebaseApp is initialized and all four
        // consent types are granted for it.
        for (TrackerListener listener : (List<TrackerListener>) tracker.listeners) {
            FirebaseTracker firebaseTracker = (FirebaseTracker) listener;
            FirebaseApp.initializeApp(context);
            firebaseTracker.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            EnumMap<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consent =
                    new EnumMap<>(FirebaseAnalytics.ConsentType.class);
            FirebaseAnalytics.ConsentStatus status = FirebaseAnalytics.ConsentStatus.GRANTED;
            consent.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, status);
            consent.put(FirebaseAnalytics.ConsentType.AD_STORAGE, status);
            consent.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, status);
            consent.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, status);
            firebaseTracker.firebaseAnalytics.setConsent(consent);
        }

        final AppState appState1 = AppStateHolder.state;
        String channel = appState1.getChannel();
        // Only these two channel values get the 12-hour check; other channels keep the earlier
        // isRecording value.
        if ("huawei".equals(channel) || "oppo".equals(channel)) {
            // 43200000 ms = 12 hours since the first open
            if (System.currentTimeMillis()
                    >= appState1.prefs.sharedPreferences.getLong("k_first_open_pt", 0L) + 43200000L) {
                // Reached when the wall clock says 12 hours have passed; elapsed realtime is
                // checked as well, since the wall clock can be changed by the user.
                long startRt = appState1.prefs.sharedPreferences.getLong("k_first_open_st", 0L);
                long nowRt = SystemClock.elapsedRealtime();
                // Returns without setting the flag when no realtime start is stored, after a
                // reboot (realtime not past the start), or after 12 real hours. For example, start
                // 1000 and now 5000 ms of realtime means the wall clock jumped ahead, so the flag
                // is still set.
                if (startRt == 0L
                        || nowRt <= startRt
                        || nowRt - startRt >= 43200000L) {
                    return;
                }
            }
            appState1.isRecording = true;
        }
    }
}
