package app.preset.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.music.task.AppBootstrap;
import app.music.task.AppStateHolder;
import app.music.task.SettingsHolder;
import app.project.CopyDemoProjectLambdaKt;
import app.stem.model.AudioFile;
import app.stem.model.MediaItem;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.AudioPreviewActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;

@RunWith(RobolectricTestRunner.class)
public class ExportJobsTest {
    TrackEditActivity activity;

    @Before
    public void openDemo() throws Exception {
        AppBootstrap.init();
        Thread copy = new Thread(() -> {
            try {
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, cont) -> CopyDemoProjectLambdaKt.copyDemoProject(new ArrayList<>(), cont));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        copy.start();
        waitFor(() -> !copy.isAlive(), 500);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackEditActivity.class)
                .putExtra("k_t_id", "demo").putExtra("k_title", "Demo");
        activity = Robolectric.buildActivity(TrackEditActivity.class, intent).setup().get();
        waitFor(() -> activity.viewModel.trackInfo != null && activity.seekGroup.getLineCount() == 1, 500);
    }

    static void waitFor(BooleanSupplier condition, int tries) throws InterruptedException {
        for (int i = 0; i < tries && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    static double probeSeconds(String path) throws Exception {
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=nw=1:nk=1", path).start();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(probe.getInputStream()))) {
            return Double.parseDouble(out.readLine().trim());
        }
    }

    /** A 48 kHz stereo 440 Hz tone. */
    static File wav(File dir, int ms) throws Exception {
        int rate = 48000, frames = rate * ms / 1000;
        File file = new File(dir, "export_clip.wav");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + frames * 4));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate * 4));
            out.writeShort(Short.reverseBytes((short) 4));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(frames * 4));
            for (int i = 0; i < frames; i++) {
                short v = Short.reverseBytes((short) (8000 * Math.sin(i * 2 * Math.PI * 440 / rate)));
                out.writeShort(v);
                out.writeShort(v);
            }
        }
        return file;
    }

    /** The peak level of the decoded file, from ffmpeg's volumedetect. */
    static double maxVolumeDb(String path) throws Exception {
        Process p = new ProcessBuilder("ffmpeg", "-hide_banner", "-i", path, "-af", "volumedetect", "-f", "null", "-")
                .redirectErrorStream(true).start();
        double max = -999;
        try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = out.readLine()) != null; ) {
                int at = line.indexOf("max_volume:");
                if (at >= 0) {
                    max = Double.parseDouble(line.substring(at + 11).replace("dB", "").trim());
                }
            }
        }
        return max;
    }

    @Test
    public void wavExportLandsInTheStudioAndOpensThePlayer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_AUDIO");
        AppStateHolder.state.prefs.sharedPreferences.edit().putInt("k_save_info", 30).commit();
        ArrayList<MediaItem> picked = new ArrayList<>();
        picked.add(new MediaItem(wav(RuntimeEnvironment.getApplication().getFilesDir(), 1500).getAbsolutePath()));
        activity.onMediaSelected(null, picked);
        waitFor(() -> activity.seekGroup.getLineCount() == 2, 500);
        int durationMs = activity.seekGroup.getDurationMs();
        assertEquals(1500, durationMs, 20);
        new TrackEditClickListener(activity, 3).onClick(new View(activity));
        assertTrue(activity.exportDialog.sheet.isShowing());
        assertEquals("WAV", activity.exportDialog.formatText.getText().toString());
        activity.exportDialog.sheet.findViewById(R.id.txt_sava).performClick();

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 3000);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioPreviewActivity.class.getName(), play.getComponent().getClassName());
        AudioFile file = (AudioFile) play.getParcelableArrayListExtra("k_data").get(0);
        assertTrue(new File(file.path).getParentFile().getName().equals("studio"));
        assertTrue(file.path.endsWith(".wav"));
        assertEquals(durationMs / 1000.0, probeSeconds(file.path), 0.1);
        assertTrue(maxVolumeDb(file.path) > -20);
        assertEquals(file, SettingsHolder.settings.entries.get(0));
    }
}
