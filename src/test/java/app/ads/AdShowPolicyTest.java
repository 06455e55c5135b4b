package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.music.task.AppStateHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdShowPolicyTest {

    @Before
    public void appContext() {
        // The counters are read back from SharedPreferences below, so the shared state needs the
        // test application as its context before any policy is built.
        AppStateHolder.state.context = RuntimeEnvironment.getApplication();
        // the app stamps shows with the wall clock: let the framework's "today" be the same day
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @Test
    public void shownAdsAndVideoViewsAreCountedPerPlacement() {
        AdShowPolicy policy = new AdShowPolicy();
        policy.onAdShown("play_back");
        policy.onVideoViewed("play_back");
        policy.onAdShown("splash");
        // One show plus one view of play_back leaves the video count at 2, so a show adds to that
        // count as well.
        assertEquals(1, AdFrequencyManager.instance.prefs.getInt("day_play_back_p_times", 0));
        assertEquals(2, AdFrequencyManager.instance.prefs.getInt("day_play_back_v_times", 0));
        assertEquals(1, AdFrequencyManager.instance.prefs.getInt("day_splash_p_times", 0));
        // After these three calls the policy turns ad-free and refuses play_back.
        assertTrue(policy.isAdFree());
        assertFalse(policy.canShowAd("play_back"));
    }
}
