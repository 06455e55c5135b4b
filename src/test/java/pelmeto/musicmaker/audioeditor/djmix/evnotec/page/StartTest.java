package pelmeto.musicmaker.audioeditor.djmix.evnotec.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.App;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class StartTest {

    private static Intent startSplash() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.get().isFinishing());
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsGuideThenHomeSecondStartGoesHome() {
        Intent first = startSplash();
        assertEquals(GuideActivity.class.getName(), first.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, first).setup().get();
        for (int i = 0; i < 3; i++) {
            guide.findViewById(pelmeto.musicmaker.audioeditor.djmix.evnotec.R.id.guide_next).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(guide.isFinishing());
        Intent home = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, homeActivity.tabs.getTabCount());
        assertEquals(3, homeActivity.viewModel.pageFragments.size());

        Intent second = startSplash();
        assertEquals(HomeActivity.class.getName(), second.getComponent().getClassName());
    }
}
