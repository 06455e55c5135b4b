package app.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

import app.audio.LatencyTester;
import app.music.task.AppStateHolder;
import app.music.task.SaveDelayTask;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.LatencyTestActivity;
import prefs.Preferences;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LatencyTestDialogTest {
    static final int DELAY_MS = 120;
    final ByteArrayOutputStream played = new ByteArrayOutputStream();
    final ShadowAudioTrack.OnAudioDataWrittenListener capture = (track, data, format) -> {
        synchronized (played) {
            played.write(data, 0, data.length);
            played.notifyAll();
        }
    };

    // The microphone hears what the speaker played in this trial, DELAY_MS later: record sample p is
    // the instant recordStartTime + p, speaker sample j sounds at playbackStartTime + j.
    final class DelayedEcho implements ShadowAudioRecord.AudioRecordSource {
        LatencyTestDialog dialog;
        int base;

        @Override
        public int readInShortArray(short[] out, int offset, int size, boolean blocking) {
            LatencyTester tester = dialog.audioLatencyTester;
            int position = tester.recordBuffer.size();
            if (position == 0) {
                synchronized (played) {
                    base = played.size() / 2;
                }
            }
            int delay = DELAY_MS * 48;
            for (int i = 0; i < size; i++, position++) {
                int k = position - delay;
                if (k >= 0) {
                    playedSample(base);
                    k -= (int) (tester.playbackStartTime - tester.recordStartTime) * 48;
                }
                out[offset + i] = k < 0 ? 0 : playedSample(base + k);
            }
            return size;
        }

        short playedSample(int k) {
            synchronized (played) {
                long end = System.currentTimeMillis() + 3000;
                while (played.size() < 2 * (k + 1) && played.size() < 2 * (base + 48000) && System.currentTimeMillis() < end) {
                    try {
                        played.wait(50);
                    } catch (InterruptedException e) {
                        return 0;
                    }
                }
                byte[] b = played.toByteArray();
                return 2 * k + 1 < b.length ? ByteBuffer.wrap(b, 2 * k, 2).order(ByteOrder.LITTLE_ENDIAN).getShort() : 0;
            }
        }
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(capture);
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void reportsTheDelayItHeardAndStoresIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        AppStateHolder.state.context = app;
        AppStateHolder.state.prefs = new Preferences(app, "test", 1);
        ShadowAudioTrack.addAudioDataListener(capture);
        DelayedEcho echo = new DelayedEcho();
        ShadowAudioRecord.setSource(echo);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().start().resume().get();
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents);
        LatencyTestDialog dialog = new LatencyTestDialog(activity);
        echo.dialog = dialog;
        dialog.show();
        dialog.idleView.performClick();
        assertTrue(dialog.testing);

        long end = System.currentTimeMillis() + 30000;
        while (dialog.dialog.isShowing() && System.currentTimeMillis() < end) {
            // the clock runs as on a device, so the program's half-second pause between trials passes
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();

        assertFalse("the test finished", dialog.dialog.isShowing());
        int delay = AppStateHolder.state.recordingDelay;
        assertEquals("measured delay", DELAY_MS, delay, 2048 * 1000 / 48000);
        assertEquals(Integer.valueOf(delay), AppStateHolder.state.recordingDelayLiveData.getValue());
        assertEquals(delay, app.getSharedPreferences("test", Context.MODE_PRIVATE).getInt(SaveDelayTask.KEY, -1));
    }

    @Test
    public void toneButtonOfTheIdleTesterPlaysTheTone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LatencyTestActivity.PERMISSIONS);
        ShadowAudioTrack.addAudioDataListener(capture);
        ActivityController<LatencyTestActivity> controller = Robolectric.buildActivity(LatencyTestActivity.class).setup();
        controller.get().findViewById(R.id.latency_tone).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (played.size() == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        controller.destroy();
        assertTrue("the tone was played", played.size() > 0);
    }
}
