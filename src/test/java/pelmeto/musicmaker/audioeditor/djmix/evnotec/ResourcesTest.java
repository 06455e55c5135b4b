package pelmeto.musicmaker.audioeditor.djmix.evnotec;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
    /**
     * Uses a plain Application, so only resources are loaded, not the app's startup code.
     */
    @Test
    public void appResourcesLoadThroughR() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Music Lab", context.getString(R.string.app_name));
        // SplashActivity calls setContentView(2131492918): the literal keeps naming its layout
        assertEquals(2131492918, R.layout.activity_splash);
        assertEquals("activity_splash", context.getResources().getResourceEntryName(2131492918));
    }
}
