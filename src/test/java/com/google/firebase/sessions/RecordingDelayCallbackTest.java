package com.google.firebase.sessions;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.music.task.AppStateHolder;
import app.music.task.SaveDelayTask;
import core.AppState;
import prefs.Preferences;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecordingDelayCallbackTest {

    @Test
    public void delaySetByHandIsShownAndSaved() throws Exception {
        AppState state = AppStateHolder.state;
        // A fresh preferences file, so the saved key reads -1 until it is written.
        state.prefs = new Preferences(RuntimeEnvironment.getApplication(), "app_cfg", 2);
        // The field and the live data both take 85 at once.
        new e_2(22).invoke(Integer.valueOf(85));
        assertEquals(85, state.recordingDelay);
        assertEquals(85, state.recordingDelayLiveData.getValue());
        // Saving happens off this thread, so poll for up to 3 s.
        long end = System.currentTimeMillis() + 3000;
        while (state.prefs.sharedPreferences.getInt(SaveDelayTask.KEY, -1) != 85 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(85, state.prefs.sharedPreferences.getInt(SaveDelayTask.KEY, -1));
    }
}
