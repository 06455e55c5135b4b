package app.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.music.task.AppStateHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdFrequencyManagerTest {

    @Before
    public void appContext() {
        AppStateHolder.state.context = RuntimeEnvironment.getApplication();
        // the app stamps shows with the wall clock: let the framework's "today" be the same day
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /**
     * canShow turns true once the given number of shows is recorded today. Zero is always allowed.
     * The manager is a shared instance, so this expects no earlier shows for the key.
     */
    @Test
    public void dailyCapCountsRecordedShows() {
        AdFrequencyManager frequency = AdFrequencyManager.instance;
        assertFalse(frequency.canShow(2, "pro_s_s"));
        frequency.recordShow("pro_s_s");
        assertFalse(frequency.canShow(2, "pro_s_s"));
        frequency.recordShow("pro_s_s");
        assertTrue(frequency.canShow(2, "pro_s_s"));
        assertTrue(frequency.canShow(0, "pro_s_s"));
    }

    @Test
    public void splashShowsOnEveryNthAttemptUpToItsMaximum() {
        Map<String, Object> config = new HashMap<>();
        config.put("ad_t_splash", "5,2,2");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
        AdFrequencyManager frequency = AdFrequencyManager.instance;
        // The counters are reset because the shared instance keeps state between tests. Only
        // attempt 0 passes under "5,2,2".
        frequency.splashAttempts = 0;
        frequency.splashShows = 0;
        assertTrue(frequency.canShowSplash());
        frequency.splashAttempts = 1;
        assertFalse(frequency.canShowSplash());
        frequency.splashAttempts = 2;
        assertFalse(frequency.canShowSplash());

        // With this config even attempt 0 is refused.
        config.put("ad_t_splash", "0,2,1");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
        frequency.splashAttempts = 0;
        assertFalse(frequency.canShowSplash());
    }
}
