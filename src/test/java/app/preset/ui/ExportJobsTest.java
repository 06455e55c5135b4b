package app.preset.ui;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.EditorTestSupport;
import static pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.EditorTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.BufferedReader;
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
        activity = EditorTestSupport.openDemo();
    }
    /**
     * Needs ffprobe on the host path. The first output line is the duration in seconds, and no
     * output makes the readLine result null.
     */
    static double probeSeconds(String path) throws Exception {
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=nw=1:nk=1", path).start();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(probe.getInputStream()))) {
            return Double.parseDouble(out.readLine().trim());
        }
    }

    /** The peak level of the decoded file, from ffmpeg's volumedetect. */
    static double maxVolumeDb(String path) throws Exception {
        Process p = new ProcessBuilder("ffmpeg", "-hide_banner", "-i", path, "-af", "volumedetect", "-f", "null", "-")
                .redirectErrorStream(true).start();
        // -999 is returned when no max_volume line appears.
        double max = -999;
        try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = out.readLine()) != null; ) {
                int at = line.indexOf("max_volume:");
                if (at >= 0) {
                    // at + 11 skips the 11 characters of "max_volume:".
                    max = Double.parseDouble(line.substring(at + 11).replace("dB", "").trim());
                }
            }
        }
        return max;
    }

    /** Adds a 1.5 s clip at the given rate to the demo and opens the export dialog from the editor. */
    void openExportDialog(int rate) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_AUDIO");
        ArrayList<MediaItem> picked = new ArrayList<>();
        picked.add(new MediaItem(EditorTestSupport.toneWav(new File(RuntimeEnvironment.getApplication().getFilesDir(), "export_clip.wav"), rate, 2, 1500).getAbsolutePath()));
        activity.onMediaSelected(null, picked);
        // Waits for the editor to list 7 lines, its count once the clip is in.
        waitFor(() -> activity.seekGroup.getLineCount() == 7);
        new TrackEditClickListener(activity, 3).onClick(new View(activity));
    }

    /** The file that the player opens once the export is done: the project's mix, first in the studio. */
    AudioFile playedMix() throws Exception {
        // The export runs in the background; the wait for the player allows up to 6 s.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 6000);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioPreviewActivity.class.getName(), play.getComponent().getClassName());
        AudioFile file = (AudioFile) play.getParcelableArrayListExtra("k_data").get(0);
        assertTrue(new File(file.path).getParentFile().getName().equals("studio"));
        // The file must last as long as the editor's mix, within 0.1 s, and peak above -20 dB so
        // it is not silent.
        assertEquals(activity.seekGroup.getDurationMs() / 1000.0, probeSeconds(file.path), 0.1);
        assertTrue(maxVolumeDb(file.path) > -20);
        assertEquals(file, SettingsHolder.settings.entries.get(0));
        return file;
    }

    @Test
    public void wavExportLandsInTheStudioAndOpensThePlayer() throws Exception {
        // The stored k_save_info picks the format the dialog opens with. 30 shows WAV here, and 20
        // shows M4A below.
        AppStateHolder.state.prefs.sharedPreferences.edit().putInt("k_save_info", 30).commit();
        openExportDialog(48000);
        assertEquals(1500, activity.seekGroup.getDurationMs(), 20);
        assertTrue(activity.exportDialog.sheet.isShowing());
        assertEquals("WAV", activity.exportDialog.formatText.getText().toString());
        activity.exportDialog.sheet.findViewById(R.id.txt_sava).performClick();
        assertTrue(playedMix().path.endsWith(".wav"));
    }

    /** The tone's frequency by zero crossings from 0.3 s on (past the demo's 250 ms clip), and the time of its last crossing. */
    static double[] tone(String path) throws Exception {
        // Skips the first 0.3 s and decodes to mono 48 kHz s16le on stdout.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", "0.3", "-i", path, "-ac", "1", "-ar", "48000", "-f", "s16le", "-").start();
        byte[] pcm = p.getInputStream().readAllBytes();
        int first = -1, last = -1, count = 0;
        for (int i = 2; i + 1 < pcm.length; i += 2) {
            // The odd byte of each little-endian sample carries the sign, so comparing bytes i - 1
            // and i + 1 finds a sign change between samples i / 2 - 1 and i / 2.
            if ((pcm[i - 1] < 0) != (pcm[i + 1] < 0)) {
                first = first < 0 ? i / 2 : first;
                last = i / 2;
                count++;
            }
        }
        // count - 1 half-cycles span last - first samples, so freq = (count - 1) / 2 / ((last -
        // first) / 48000). A 440 Hz tone gives 880 crossings per second.
        return new double[]{(count - 1) * 24000.0 / (last - first), 0.3 + last / 48000.0};
    }

    @Test
    public void clipOf44kHzIsMixedAtItsOwnPitchAndLength() throws Exception {
        AppStateHolder.state.prefs.sharedPreferences.edit().putInt("k_save_info", 30).commit();
        openExportDialog(44100);
        assertEquals(1500, activity.seekGroup.getDurationMs(), 20);
        activity.exportDialog.sheet.findViewById(R.id.txt_sava).performClick();
        double[] tone = tone(playedMix().path);
        assertEquals(440, tone[0], 3);
        // Played as if it were 48 kHz, the 44.1 kHz clip would sound at about 479 Hz and end near
        // 1.38 s. These checks catch that.
        assertEquals(1.5, tone[1], 0.02);
    }

    @Test
    public void m4aExportListsWithItsLength() throws Exception {
        AppStateHolder.state.prefs.sharedPreferences.edit().putInt("k_save_info", 20).commit();
        openExportDialog(48000);
        assertEquals("M4A", activity.exportDialog.formatText.getText().toString());
        activity.exportDialog.sheet.findViewById(R.id.txt_sava).performClick();
        AudioFile file = playedMix();
        // the host's MediaMetadataRetriever knows the file's length as ffprobe does; the app's own reader can't
        ShadowMediaMetadataRetriever.addMetadata(file.path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(Math.round(probeSeconds(file.path) * 1000)));
        assertEquals(1500, file.getDuration(), 50);
    }

    @Test
    public void mp3ExportEncodesTheMixAndLandsInTheStudio() throws Exception {
        AppStateHolder.state.prefs.sharedPreferences.edit().putInt("k_save_info", 30).commit();
        openExportDialog(48000);
        activity.exportDialog.formatText.performClick();
        RecyclerView formats = activity.exportDialog.sheet.findViewById(R.id.rv_quality);
        // The list shows five formats, and the first row is MP3.
        waitFor(() -> formats.getChildCount() == 5);
        formats.getChildAt(0).performClick();
        assertEquals("MP3", activity.exportDialog.formatText.getText().toString());
        activity.exportDialog.sheet.findViewById(R.id.txt_sava).performClick();
        // Picking MP3 stores 0 as the saved format.
        assertEquals(0, AppStateHolder.state.preferences.sharedPreferences.getInt("k_save_info", -1));

        AudioFile file = playedMix();
        assertTrue(file.path.endsWith(".mp3"));
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=format_name",
                "-of", "default=nw=1:nk=1", file.path).start();
        assertEquals("mp3", new BufferedReader(new InputStreamReader(probe.getInputStream())).readLine());
    }

    @Test
    public void cancelStopsTheExportAndLeavesNoFile() throws Exception {
        openExportDialog(48000);
        activity.exportDialog.sheet.findViewById(R.id.txt_sava).performClick();
        // Right after save the export is running. The latest dialog's negative button then cancels
        // it.
        assertTrue(activity.seekGroup.getMixGroupView().lineRunning);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        waitFor(() -> !activity.seekGroup.getMixGroupView().lineRunning, 6000);
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
        // list() gives null if the folder is absent, so this also needs the studio folder to
        // exist, empty.
        assertEquals(0, new File(activity.getFilesDir(), "studio").list().length);
    }
}
