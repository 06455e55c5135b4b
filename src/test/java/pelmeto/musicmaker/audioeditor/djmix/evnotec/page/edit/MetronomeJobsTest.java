package pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit;

import static pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.EditorTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.NumberPicker;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.mix.MixItemData;
import app.music.task.AppBootstrap;
import app.music.task.AppStateHolder;
import app.project.ObserveProjectsLambdaKt;
import app.project.ProjectRepository;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.App;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.CalibrationSlider;
import v4.DensityUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class MetronomeJobsTest {
    TrackEditActivity activity;

    @Before
    public void openDemo() throws Exception {
        activity = EditorTestSupport.openDemo();
    }
    @Test
    public void aNewTempoRescalesTheTimeline() throws Exception {
        // The width is taken before the tempo change so the rescale can be measured.
        MixItemData clip = (MixItemData) activity.seekGroup.getMixLines().get(0).segments.get(0);
        int width = clip.width;
        assertEquals(120, activity.seekGroup.getCurrentBPM());

        activity.metronomeButton.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        CalibrationSlider slider = sheet.findViewById(R.id.threshold);
        assertEquals(120, slider.getIntValue());
        // Set as a drag would, then the drag's end is signalled; the checks below wait for the
        // dismiss and a looper idle.
        slider.setValue(150, true);
        slider.notifyScrollStop();
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(150, activity.viewModel.trackInfo.tempo);
        // 150 / 120 = 1.25, so the clip plays faster and its width shrinks by that factor.
        assertEquals(1.25, clip.playbackRate, 1e-9);
        assertEquals(width / 1.25, clip.width, 1);
        assertEquals(200, activity.seekGroup.getDurationMs());
        assertEquals(200, activity.seekGroup.mixAudioPlayer.startOffset);
    }

    @Test
    public void barsAndBeatsAreAppliedOnDismissAndSaved() throws Exception {
        activity.beatButton.performClick();
        // Both pickers are set to 3: the plate shows 8 subdivisions, yet the saved bottomValue is
        // 3, the picker's own value.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((NumberPicker) sheet.findViewById(R.id.barCountPicker)).setValue(3);
        ((NumberPicker) sheet.findViewById(R.id.beatPrecisionPicker)).setValue(3);
        sheet.findViewById(R.id.combine).performClick();
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.seekGroup.getPlateView().bpmMode);
        assertEquals(3, activity.seekGroup.getPlateView().getBeatsPreMeasure());
        assertEquals(8, activity.seekGroup.getPlateView().getSubDivisions());
        // Read before saving because the save is written later, and the wait below ends only when
        // the content changes.
        File config = new File(AppStateHolder.state.getProjectDir("demo"), "viewConfig.json");
        String before = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        activity.saveProject();
        waitFor(() -> {
            // A read during the write may fail; it counts as not yet saved.
            try {
                return !before.equals(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject saved = new JSONObject(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
        JSONObject signature = saved.getJSONObject("scale").getJSONObject("timeSignature");
        assertEquals("beats", saved.getJSONObject("scale").getString("type"));
        assertEquals(3, signature.getInt("topValue"));
        assertEquals(3, signature.getInt("bottomValue"));
    }
}
