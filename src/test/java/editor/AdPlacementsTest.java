package editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvirix.mediation.sdk.distribution.AdDistributor;
import com.dorvirix.mediation.sdk.distribution.PostState;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ads.AdConfig;
import app.splash.SplashAdListener;
import http2stream.AudioUtils;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.App;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog.RewardInterstitialAdDialog;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SelectStemTypeActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SplashActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class AdPlacementsTest {
    /**
     * One unit each for the splash and incentive placements.
     */
    private static final String UNITS = "{"
            + "\"splash\":[{\"class\":\"com.dorvirix.mediation.sdk.adapter.PangleSplash\",\"name\":\"pangle\",\"type\":\"splash\",\"id\":\"1\"}],"
            + "\"incentive\":[{\"class\":\"com.dorvirix.mediation.sdk.adapter.AdmobRewardVideo\",\"name\":\"admob\",\"type\":\"reward\",\"id\":\"2\"}]}";

    @Before
    public void adUnits() {
        // Set before each test so the distributor reads these units when it initializes.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("ad_units", UNITS));
    }

    private static void startAds(android.app.Application app, SplashAdListener listener) throws InterruptedException {
        // Reading AdConfig.sdk runs AdConfig's static initialization first.
        AdConfig.sdk.getClass();
        EditorCallbacks.initAndLoad(app, listener, 5000L);
        AdDistributor distributor = AudioUtils.getMediationManager().distributor;
        // Waits up to 500 × 10 ms = 5 s for the distributor to initialize.
        for (int i = 0; i < 500 && !distributor.initialized.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(distributor.initialized.get());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashPlacementEndsWithoutAdAndOpensTheNextScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Drops the splash's own scheduled work and reschedules the next task after 10 s.
        // Finishing sooner can then only come from the ad ending.
        splash.handler.removeCallbacksAndMessages(null);
        splash.minDisplayMillis = 10000L;
        splash.startTime = splash.pausedAt = android.os.SystemClock.uptimeMillis();
        splash.handler.postDelayed(splash.nextTaskRunnable, splash.minDisplayMillis);
        startAds(splash.getApplication(), new SplashAdListener(splash, true));
        // Two seconds is far below the 10 s minimum, so finishing here comes from the splash
        // placement ending without an ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        PostState state = (PostState) AudioUtils.getInstance().liveDataFor("splash").getValue();
        assertEquals(4, state.state);
        assertTrue(splash.isFinishing());
        assertNotNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void unlockDialogRewardedPlacementEndsWithoutAdAndRunsItsFailTask() throws Exception {
        SelectStemTypeActivity activity = Robolectric.buildActivity(SelectStemTypeActivity.class).setup().get();
        startAds(activity.getApplication(), null);
        RewardInterstitialAdDialog dialog = new RewardInterstitialAdDialog(activity);
        // The dialog uses "incentive", and no network adapter fills it here.
        assertEquals("incentive", dialog.adPlacement);
        boolean[] failed = {false};
        dialog.onFailTask = () -> failed[0] = true;
        dialog.dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        dialog.confirmButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(failed[0]);
        assertFalse(dialog.dialog.isShowing());
        // After the fail task runs, the dialog is closed and confirm can be pressed again.
        assertTrue(dialog.confirmButton.isClickable());
    }

    @Test
    public void playBackPlacementEndsWithoutAdAndGoesOn() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        int[] finished = {0};
        AdConfig.sdk.getClass();
        // "play_back" is not among the units and startAds is not called. The finish task still
        // runs exactly once, synchronously.
        EditorCallbacks.loadAdAndShow(activity, "play_back", () -> finished[0]++, null);
        assertEquals(1, finished[0]);
    }

    @Test
    public void showingAPlacementWithoutNetworkAdapterEndsAsLoadFailure() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        startAds(activity.getApplication(), null);
        int[] code = {-1};
        AudioUtils.getMediationManager().loadAndShow(activity, null, "incentive", true, (result, c) -> {
            code[0] = (Integer) c;
            return null;
        });
        // The failure code arrives synchronously, before loadAndShow returns.
        assertEquals(66, code[0]);
    }
}
