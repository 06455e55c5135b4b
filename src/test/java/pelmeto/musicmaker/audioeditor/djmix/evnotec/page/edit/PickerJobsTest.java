package pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit;

import static pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.EditorTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import app.mix.MixItemData;
import app.mix.Track;
import app.music.task.AppBootstrap;
import app.music.task.AppStateHolder;
import app.music.task.RecordingCache;
import app.music.task.SettingsHolder;
import app.project.DuplicateProjectLambdaKt;
import app.project.ProjectItem;
import app.project.ProjectRepository;
import app.stem.model.AudioFile;
import download.ImageUploader;
import kotlin.Unit;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.App;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.SelectStudioAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SelectMediaActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SelectTracksActivity;
import v4.DensityUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class PickerJobsTest {
    TrackEditActivity activity;

    @Before
    public void openDemo() throws Exception {
        activity = EditorTestSupport.openDemo();
    }
    Intent clickAddSheetEntry(int id) {
        // The divider opens the add sheet, and the entry clicked there starts a picker.
        activity.seekGroup.sidebar.getChildManager().divider.performClick();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        // Takes the started intent off the queue, so each call sees only its own start.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Nothing is laid out off screen; a fixed 1080 x 1920 pass makes the list create its rows.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * The picker must have finished with RESULT_OK; its result is then handed to the editor by
     * hand.
     */
    void returnResult(Intent request, Activity picker) {
        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(activity).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void trackOfAnotherProjectIsImported() throws Exception {
        Intent request = clickAddSheetEntry(2131297308);
        assertEquals(SelectTracksActivity.class.getName(), request.getComponent().getClassName());
        SelectTracksActivity picker = Robolectric.buildActivity(SelectTracksActivity.class, request).setup().get();
        // Duplicating waits until the project list has loaded.
        waitFor(() -> !ProjectRepository.projects.isEmpty());
        // as the home page's project menu "duplicate" does
        ImageUploader.INSTANCE.submit(() -> {
            DuplicateProjectLambdaKt.duplicateProject(new ProjectItem("demo", 1, "Demo", "", 0, 0, 6, 0, 0, ""));
            return Unit.INSTANCE;
        }, null);
        View root = picker.findViewById(R.id.recycler_view);
        View[] icon = new View[1];
        // The list fills in the background, so it is laid out again on each try until an enabled
        // track icon shows.
        waitFor(() -> {
            layout(root);
            icon[0] = find(root, v -> v.getTag() instanceof Track && v.isEnabled());
            return icon[0] != null;
        });
        icon[0].performClick();
        // Confirm is enabled only once a track is picked.
        waitFor(() -> picker.findViewById(R.id.tvButton).isEnabled());
        picker.findViewById(R.id.tvButton).performClick();
        assertEquals(1, new JSONArray(shadowOf(picker).getResultIntent().getStringExtra("k_data")).length());

        returnResult(request, picker);
        // The demo has six lines, so the imported track is the seventh, at index 6.
        waitFor(() -> activity.seekGroup.getLineCount() == 7);
        Track imported = activity.seekGroup.getMixLines().get(6);
        assertEquals("Tone 1", imported.title);
        assertEquals(1, imported.segments.size());
    }

    @Test
    public void studioFileBecomesClip() throws Exception {
        RecordingCache cache = SettingsHolder.settings;
        // The cache dir is set later, and the file can only be written once it exists.
        waitFor(() -> cache.dir != null);
        // 8000 Hz mono differs from the mixer's rate; only the 2000 ms length must carry over,
        // within 20 ms.
        File wav = EditorTestSupport.toneWav(new File(cache.dir, "studio_clip.wav"), 8000, 1, 2000);
        // Put first so it becomes the studio list's first row; publishEntries passes the change
        // on.
        cache.entries.add(0, new AudioFile(wav.getAbsolutePath()));
        cache.publishEntries();

        Intent request = clickAddSheetEntry(2131297275);
        assertEquals(SelectMediaActivity.class.getName(), request.getComponent().getClassName());
        SelectMediaActivity picker = Robolectric.buildActivity(SelectMediaActivity.class, request).setup().get();
        View[] row = new View[1];
        waitFor(() -> {
            // The studio list sits inside the view pager and may not exist yet.
            RecyclerView list = (RecyclerView) find(picker.viewPager,
                    v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof SelectStudioAdapter);
            if (list == null) {
                return false;
            }
            layout(list);
            row[0] = list.getChildAt(0);
            return row[0] != null;
        });
        row[0].performClick();
        picker.confirmText.performClick();

        returnResult(request, picker);
        waitFor(() -> activity.seekGroup.getLineCount() == 7);
        MixItemData clip = (MixItemData) activity.seekGroup.getMixLines().get(6).segments.get(0);
        assertEquals(2000, clip.duration, 20);
    }
}
