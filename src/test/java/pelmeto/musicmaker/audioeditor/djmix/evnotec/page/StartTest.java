package pelmeto.musicmaker.audioeditor.djmix.evnotec.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.music.task.AudioStateHolder;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.App;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class StartTest {

    /**
     * The splash must finish within 2 s of looper time. Returns the intent of the screen it
     * opened.
     */
    private static Intent startSplash() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.get().isFinishing());
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsGuideThenHomeSecondStartGoesHome() {
        // Robolectric resets app state between tests, so this is a first start. The second splash,
        // later in the same test, sees the state the guide left.
        Intent first = startSplash();
        assertEquals(GuideActivity.class.getName(), first.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, first).setup().get();
        // Three presses: two page turns, then the press on the last page that opens home.
        for (int i = 0; i < 3; i++) {
            guide.findViewById(pelmeto.musicmaker.audioeditor.djmix.evnotec.R.id.guide_next).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(guide.isFinishing());
        Intent home = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The tab count and the page fragments must agree: three each.
        assertEquals(3, homeActivity.tabs.getTabCount());
        assertEquals(3, homeActivity.viewModel.pageFragments.size());

        Intent second = startSplash();
        assertEquals(HomeActivity.class.getName(), second.getComponent().getClassName());
    }

    /**
     * Answers every requested permission with the same result, then idles so the activity's result
     * callback runs.
     */
    private static ShadowActivity.PermissionsRequest answer(HomeActivity home, int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        // the system's permission screen answers as an activity result
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        shadowOf(Looper.getMainLooper()).idle();
        return asked;
    }

    @Test
    public void homeAsksNoMoreAfterARefusalAndAGrantRefreshesTheState() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest refused = answer(home, PackageManager.PERMISSION_DENIED);
        // Still the same request means the refused home asked nothing more after the refusal.
        assertSame(refused, shadowOf(home).getLastRequestedPermission());

        HomeActivity next = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The grant is recorded on the application first, so permission checks made after the
        // result agree with it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(shadowOf(next).getLastRequestedPermission().requestedPermissions);
        answer(next, PackageManager.PERMISSION_GRANTED);
        assertEquals(Boolean.TRUE, ((LiveData) AudioStateHolder.state.audioSlot).getValue());
    }
}
