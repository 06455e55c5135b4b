package pelmeto.musicmaker.audioeditor.djmix.evnotec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.HomeActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SplashActivity;

/**
 * The start command (README): runs the manifest's launcher under Robolectric with App as the
 * Application, lets the main looper run, follows each screen that the app opens and prints its
 * activity and visible texts, pressing a screen's button where the app waits for the user (the first-run
 * guide), up to the home screen. Not a test: surefire runs it only when named (-Dtest=StartProgram).
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
    /**
     * Caps how many screens are followed (8 unless -Dstart.steps is given), so a screen that keeps
     * reopening cannot loop forever.
     */
    private static final int STEPS = Integer.getInteger("start.steps", 8);

    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < STEPS && activity != null; i++) {
            // Runs delayed main-looper work up to 5 s ahead, such as the splash's timer. The idle
            // after it runs whatever that work posted.
            ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            print(activity);
            if (activity instanceof HomeActivity) break;
            // Activities started through the application context are recorded on the application's
            // shadow, so that is checked before the current activity.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) next = shadowOf(activity).getNextStartedActivity();
            // An intent with no component cannot be built into an activity; such a screen is
            // treated as waiting for a button press.
            if (next != null && next.getComponent() != null) {
                activity = open(next);
                continue;
            }
            // nothing opened by itself: press the screen's button, as a person would (the guide's Next)
            Button button = firstButton(activity.getWindow().getDecorView());
            // No visible enabled button means the program cannot go any further.
            if (button == null) break;
            System.out.println("   [press " + button.getText() + "]");
            button.performClick();
        }
    }

    /**
     * Builds the activity named by the intent's component. An unknown class is reported and gives
     * null, which ends the loop in start.
     */
    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            System.out.println("cannot open " + intent.getComponent().getClassName());
            return null;
        }
    }

    /**
     * Depth-first search for the first visible, enabled Button. A view that is not VISIBLE hides
     * its whole subtree.
     */
    private static Button firstButton(View view) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof Button && view.isEnabled()) return (Button) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = firstButton(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.print(texts);
    }

    /**
     * Appends the non-empty text of every visible TextView in tree order. Button extends TextView,
     * so button labels are printed too.
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.append("   ").append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
