/*
 * Walks the app by touch from a cold start on a 360 by 740 dp phone: splash, the three guide
 * pages, the home tabs, the demo project in the editor with playback, then settings to feedback
 * and the pro page with its close button. Each screen change is checked by opened, which takes the
 * next start request the application recorded, checks its class and builds that activity from the
 * same intent. Every tap goes through tap, which first demands that the control is fully visible
 * and then sends a real down and up at its centre. Statics and the queue of started activities run
 * in the order the steps are written.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.EditorTestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.audio.mix.ProgressListener;
import com.dorvirix.billing.ProSubActivity;
import com.welnedor.feedbacklib.activity.FeedbackActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.GuideActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.HomeActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SettingActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SplashActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.EditorTestSupport;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;

/**
 * The ways in from the start, by touch, on a phone of 360 by 740 dp: each control that is tapped or
 * checked has a size, lies whole on the screen, and a finger at its centre does what it is for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App.class, qualifiers = "w360dp-h740dp-xxhdpi")
public class ScreenWalkTest {

    /**
     * Fails with the view's resource name, or its toString when it has no id, as soon as it is
     * hidden (itself or an ancestor), has zero width or height, or is cut off.
     */
    static void assertOnScreen(View view) {
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
        assertTrue(name + " is shown", view.isShown());
        assertTrue(name + " has a size", view.getWidth() > 0 && view.getHeight() > 0);
        Rect seen = new Rect();
        // The visible rectangle equals the view's own size only when no parent or window edge
        // clips it, so a control half under the screen's bottom fails here.
        assertTrue(name + " lies whole on the screen", view.getGlobalVisibleRect(seen)
                && seen.width() == view.getWidth() && seen.height() == view.getHeight());
    }

    // a control is tapped only where a finger can reach it
    static void tap(View view) {
        assertOnScreen(view);
        EditorTestSupport.tap(view);
    }

    /**
     * Each call takes one entry off the application's queue of started activities, so calls must
     * follow the order in which the screens were started. After setup the main looper is idled for
     * half a second so work the new screen posts has run before it is used.
     */
    static <T extends Activity> T opened(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " opened", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    @Test
    public void theScreensWithinThreeTouchesOfTheStartAreReachedByTouch() throws Exception {
        // The splash opens the guide only after some time, so the looper is idled for five seconds
        // before the guide is looked for.
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        GuideActivity guide = opened(GuideActivity.class);
        // Three taps on the guide's next button go through its pages, and the last one must start
        // the home screen, which opened then checks.
        for (int page = 0; page < 3; page++) tap(guide.findViewById(R.id.guide_next));
        HomeActivity home = opened(HomeActivity.class);

        TabLayout tabs = home.findViewById(R.id.home_tabs);
        ViewPager2 pager = home.findViewById(R.id.home_pager);
        // The import control on the first tab need only be visible; it is not tapped.
        assertOnScreen(home.findViewById(R.id.home_tools_import));
        tap(tabs.getTabAt(2).view);
        assertEquals(2, pager.getCurrentItem());
        tap(tabs.getTabAt(1).view);
        assertEquals(1, pager.getCurrentItem());
        // Entry 1 of the home's page fragments is the projects page; its list fills
        // asynchronously, so the test waits for the single demo row before tapping it.
        RecyclerView projects = ((Fragment) home.viewModel.pageFragments.get(1)).getView().findViewById(R.id.recycler_view);
        waitFor(() -> projects.getChildCount() == 1);
        tap(projects.getChildAt(0));

        TrackEditActivity editor = opened(TrackEditActivity.class);
        // The editor is ready once its track info is loaded and six lines are shown; the extra
        // half second lets the toolbar finish laying out before each control is checked.
        waitFor(() -> editor.viewModel.trackInfo != null && editor.seekGroup.getLineCount() == 6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (int id : new int[] {R.id.btn_edit_title, R.id.id_save, R.id.id_toggle_sidebar, R.id.id_visible,
                R.id.id_sample_metronome, R.id.id_reset, R.id.id_bar_and_beat_configuration, R.id.midi}) {
            assertOnScreen(editor.findViewById(id));
        }
        // A one-element array lets the listener lambda write the furthest position reported by the
        // player.
        long[] reached = new long[1];
        editor.seekGroup.mixAudioPlayer.progressListeners.add(
                (ProgressListener) (position, loop) -> reached[0] = Math.max(reached[0], position));
        tap(editor.findViewById(R.id.id_play));
        // Any position above zero proves the play button started playback; the player's running
        // flag is then cleared and the editor finished before the walk goes back to home.
        waitFor(() -> reached[0] > 0);
        editor.seekGroup.mixAudioPlayer.running.set(false);
        editor.finish();

        tap(home.findViewById(R.id.home_setting));
        SettingActivity settings = opened(SettingActivity.class);
        // The settings control is found by its raw id; tapping it must open the feedback screen.
        tap(settings.findViewById(2131296586));
        FeedbackActivity feedback = opened(FeedbackActivity.class);
        assertOnScreen(feedback.findViewById(R.id.btn_submit));
        settings.finish();

        tap(home.findViewById(R.id.home_pro));
        ProSubActivity pro = opened(ProSubActivity.class);
        assertOnScreen(pro.findViewById(R.id.btn_subscribe));
        tap(pro.findViewById(R.id.close));
        // Tapping close must finish the pro screen rather than open another one.
        assertTrue(pro.isFinishing());
    }
}
