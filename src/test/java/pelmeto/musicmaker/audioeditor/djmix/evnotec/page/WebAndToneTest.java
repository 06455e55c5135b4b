package pelmeto.musicmaker.audioeditor.djmix.evnotec.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioTrack;
import android.webkit.WebView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = WebAndToneTest.RecordingAudioTrack.class)
public class WebAndToneTest {

    /**
     * Captures the last PCM buffer written and whether play() was called. The fields are static,
     * so the test resets them before it runs.
     */
    @Implements(AudioTrack.class)
    public static class RecordingAudioTrack extends ShadowAudioTrack {
        static short[] written;
        static boolean played;

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            // Keeps only the written slice, and returns size so the whole buffer counts as
            // written.
            written = Arrays.copyOfRange(data, offset, offset + size);
            return size;
        }

        @Override
        @Implementation
        protected void play() {
            super.play();
            played = true;
        }
    }

    @Test
    public void webPageLoadsTheGivenAddressWithItsTitle() {
        String path = "https://static.helpdocs.example/removevocalonline/help/gp_index.html?lang=en";
        Intent intent = new Intent().putExtra("k_path", path).putExtra("k_title", "Help");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals(path, shadowOf(webView).getLastLoadedUrl());
        assertEquals("Help", activity.getTitle().toString());
        // the privacy form bridge is only added to the privacy page when the consent SDK requires it
        assertNull(shadowOf(webView).getJavascriptInterface("PrivacyFormBridge"));
    }

    @Test
    public void loadErrorShowsRetryViewAndRetryReloads() {
        Intent intent = new Intent().putExtra("k_path", "https://static.helpdocs.example/x").putExtra("k_title", "x");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // Calls the error path directly instead of making a real load fail.
        WebActivity.showErrorView(activity);
        assertNotNull(activity.errorView);
        assertEquals(android.view.View.VISIBLE, activity.errorView.getVisibility());
        // Tapping the error view hides it and shows the loading view, meaning a reload has
        // started.
        activity.errorView.performClick();
        assertEquals(android.view.View.GONE, activity.errorView.getVisibility());
        assertEquals(android.view.View.VISIBLE, activity.loadingView.getVisibility());
    }

    @Test
    public void testScreenPlaysHalfASecondOf1600HzTone() {
        RecordingAudioTrack.written = null;
        RecordingAudioTrack.played = false;
        Robolectric.buildActivity(TestActivity.class).setup();
        short[] pcm = RecordingAudioTrack.written;
        assertNotNull(pcm);
        assertEquals(16000, pcm.length);
        int crossings = 0;
        // Counts sign changes over the first 8000 samples only. A zero sample counts as
        // non-negative.
        for (int i = 1; i < 8000; i++) {
            if ((pcm[i - 1] < 0) != (pcm[i] < 0)) {
                crossings++;
            }
        }
        // 0.5 s of 16 kHz mono 16-bit PCM; 1600 Hz gives 3200 sign changes a second
        assertTrue("crossings " + crossings, Math.abs(crossings - 1600) <= 4);
        assertTrue(RecordingAudioTrack.played);
    }
}
