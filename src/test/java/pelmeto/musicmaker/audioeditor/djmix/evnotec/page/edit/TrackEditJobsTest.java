package pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit;

import static pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.EditorTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.google.android.material.slider.Slider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.mix.MixItemData;
import app.mix.Track;
import app.music.task.AppStateHolder;
import app.music.task.AppBootstrap;
import app.project.ObserveProjectsLambdaKt;
import app.project.ProjectRepository;
import editor.EditorCallbacks;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.Job;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.App;
import v4.DensityUtils;
import app.stem.model.MediaItem;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.CircularSlider;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixGroupView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSideItemView;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class TrackEditJobsTest {
    TrackEditActivity activity;
    File projectJson;

    @Before
    public void openDemo() throws Exception {
        EditorTestSupport.startProgram();
        projectJson = new File(AppStateHolder.state.getProjectDir("demo"), "project.json");
        activity = EditorTestSupport.openEditor();
    }
    JSONArray saveAndRead() throws Exception {
        return saveAndReadProject().getJSONArray("tracks");
    }

    JSONObject saveAndReadProject() throws Exception {
        String old = new String(Files.readAllBytes(projectJson.toPath()), StandardCharsets.UTF_8);
        JSONObject[] saved = new JSONObject[1];
        activity.saveProject();
        waitFor(() -> {
            try {
                String now = new String(Files.readAllBytes(projectJson.toPath()), StandardCharsets.UTF_8);
                saved[0] = new JSONObject(now);
                return !old.equals(now);
            } catch (Exception e) {
                return false;
            }
        });
        return saved[0];
    }

    MixItemData addStudioClip() throws Exception {
        File file = EditorTestSupport.toneWav(new File(RuntimeEnvironment.getApplication().getFilesDir(), "studio_clip.wav"), 8000, 1, 2000);
        ArrayList<MediaItem> picked = new ArrayList<>();
        picked.add(new MediaItem(file.getAbsolutePath()));
        activity.onMediaSelected(null, picked);
        waitFor(() -> activity.seekGroup.getLineCount() == 7);
        Track added = activity.seekGroup.getMixLines().get(6);
        return (MixItemData) added.segments.get(0);
    }

    @Test
    public void opensDemoProjectWithItsTrack() {
        Track track = activity.seekGroup.getMixLines().get(0);
        assertEquals("Tone 1", track.title);
        assertEquals(1, track.segments.size());
    }

    @Test
    public void recreatedEditorBindsTheLoadedProjectAndDropsTheLoadingDialog() throws Exception {
        ActivityController<TrackEditActivity> controller = Robolectric.buildActivity(TrackEditActivity.class, activity.getIntent()).setup();
        waitFor(() -> controller.get().seekGroup.getLineCount() == 6);
        controller.recreate();
        TrackEditActivity again = controller.get();
        waitFor(() -> again.seekGroup.getLineCount() == 6);
        assertFalse(again.loadingDialog.isShowing());
    }

    @Test
    public void addedStudioWavIsSavedAsClip() throws Exception {
        MixItemData clip = addStudioClip();
        JSONArray tracks = saveAndRead();
        assertEquals(7, tracks.length());
        JSONObject item = tracks.getJSONObject(6).getJSONArray("items").getJSONObject(0);
        assertEquals("Medias/studio_clip.wav", item.getString("path"));
        assertEquals(clip.duration, item.getJSONObject("range").getInt("duration"));
    }

    // a tap on a clip selects it and shows the clip menu
    View clipMenu(MixItemData clip, int button) {
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0);
        ((EditorCallbacks) activity.seekGroup.groupView.touchHandler.listener).handleTap(tap, clip.view);
        assertTrue(activity.pitchPopup.isShowing());
        return activity.pitchPopup.getContentView().findViewById(button);
    }

    @Test
    public void splitThenUndoLeavesOneClip() throws Exception {
        MixItemData clip = addStudioClip();
        activity.seekGroup.setProgress(1000);
        clipMenu(clip, R.id.iv_split).performClick();
        assertEquals(2, clip.track.segments.size());
        assertEquals(2, saveAndRead().getJSONObject(6).getJSONArray("items").length());

        activity.findViewById(R.id.id_undo).performClick();
        assertEquals(1, clip.track.segments.size());
        JSONObject item = saveAndRead().getJSONObject(6).getJSONArray("items").getJSONObject(0);
        assertEquals(2000, item.getJSONObject("range").getInt("duration"), 20);
    }

    @Test
    public void deleteThenUndoBringsClipBack() throws Exception {
        MixItemData clip = addStudioClip();
        Track track = clip.track;
        clipMenu(clip, R.id.iv_delete).performClick();
        assertEquals(0, track.segments.size());
        assertEquals(0, saveAndRead().getJSONObject(6).getJSONArray("items").length());

        activity.findViewById(R.id.id_undo).performClick();
        assertEquals(1, track.segments.size());
    }

    @Test
    public void copyThenPasteAddsSecondClip() throws Exception {
        MixItemData clip = addStudioClip();
        clipMenu(clip, R.id.iv_copy).performClick();
        View paste = clipMenu(clip, R.id.iv_paste);
        assertEquals(View.VISIBLE, paste.getVisibility());
        paste.performClick();
        assertEquals(2, clip.track.segments.size());
        assertEquals(2, saveAndRead().getJSONObject(6).getJSONArray("items").length());
    }

    @Test
    public void emptyTrackFromSidebarAddButton() throws Exception {
        activity.seekGroup.sidebar.getChildManager().divider.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(2131297162).performClick();
        assertEquals(7, activity.seekGroup.getLineCount());
        JSONArray tracks = saveAndRead();
        assertEquals(7, tracks.length());
        assertEquals(activity.getString(R.string.mix_group_name), tracks.getJSONObject(6).getString("title"));
        assertEquals(0, tracks.getJSONObject(6).getJSONArray("items").length());
    }

    @Test
    public void savedProjectReopensTheSame() throws Exception {
        MixItemData clip = addStudioClip();
        saveAndRead();
        TrackEditActivity reopened = Robolectric.buildActivity(TrackEditActivity.class, activity.getIntent()).setup().get();
        waitFor(() -> reopened.viewModel.trackInfo != null && reopened.seekGroup.getLineCount() == 7);
        MixItemData again = (MixItemData) reopened.seekGroup.getMixLines().get(6).segments.get(0);
        assertEquals(clip.duration, again.duration);
        assertTrue(new File(projectJson.getParentFile(), "viewConfig.json").exists());
    }

    @Test
    public void promptTextFromTitlePanelIsSaved() throws Exception {
        View button = activity.findViewById(R.id.btn_edit_title);
        button.performClick();
        ((EditText) activity.findViewById(R.id.title)).setText("calm piano");
        assertEquals("calm piano", activity.viewModel.trackInfo.promptText);
        button.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_edit_title).getVisibility());
        assertEquals("calm piano", saveAndReadProject().getString("promptText"));
    }

    @Test
    public void clipVolumeAndFadeAreSaved() throws Exception {
        MixItemData clip = addStudioClip();
        activity.seekGroup.groupView.selectedItem = clip;
        activity.seekGroup.setSelectedItemVolume(-6.0f);
        activity.seekGroup.setSelectedItemFade(0.5f, 0.25f);
        JSONObject item = saveAndRead().getJSONObject(6).getJSONArray("items").getJSONObject(0);
        assertEquals(-6.0, item.getDouble("dbGain"), 0.01);
        assertEquals(500, item.getInt("fadeIn"));
        assertEquals(250, item.getInt("fadeOut"));
    }

    @Test
    public void mutedTrackIsSavedDisabled() throws Exception {
        Track track = activity.seekGroup.getMixLines().get(0);
        MixSideItemView side = findSideItem(activity.seekGroup.sidebar, track);
        side.findViewById(R.id.mute_view).performClick();
        assertTrue(track.muted);
        JSONObject saved = saveAndRead().getJSONObject(0);
        assertTrue(saved.getBoolean("muted"));
        assertFalse(saved.getBoolean("enabled"));
    }

    @Test
    public void aSaveLandsAfterAFailedJobOfTheAppScope() throws Exception {
        Job failed = DensityUtils.launch(ProjectRepository.scope, null, null,
                (Function2<Object, Object, Object>) (scope, continuation) -> {
                    throw new IllegalStateException("a failed job");
                }, 3);
        waitFor(failed::isCompleted);
        Track track = activity.seekGroup.getMixLines().get(0);
        findSideItem(activity.seekGroup.sidebar, track).findViewById(R.id.mute_view).performClick();
        assertTrue(saveAndRead().getJSONObject(0).getBoolean("muted"));
    }

    @Test
    public void soloTrackSilencesTheOthers() throws Exception {
        activity.seekGroup.sidebar.getChildManager().divider.performClick();
        ShadowDialog.getLatestDialog().findViewById(2131297162).performClick();
        Track first = activity.seekGroup.getMixLines().get(0);
        findSideItem(activity.seekGroup.sidebar, first).findViewById(R.id.solo_view).performClick();
        JSONArray tracks = saveAndRead();
        assertTrue(tracks.getJSONObject(0).getBoolean("solo"));
        assertTrue(tracks.getJSONObject(0).getBoolean("enabled"));
        for (int i = 1; i < 7; i++) {
            assertFalse(tracks.getJSONObject(i).getBoolean("enabled"));
        }
    }

    @Test
    public void trackMenuDuplicateCopiesClipsAndUndoes() throws Exception {
        Track first = activity.seekGroup.getMixLines().get(0);
        findSideItem(activity.seekGroup.sidebar, first).findViewById(2131296655).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EditorTestSupport.findList(popup.getContentView()).performItemClick(null, 1, 1);
        assertEquals(7, activity.seekGroup.getLineCount());
        JSONArray tracks = saveAndRead();
        assertEquals(1, tracks.getJSONObject(6).getJSONArray("items").length());
        activity.findViewById(R.id.id_undo).performClick();
        assertEquals(6, activity.seekGroup.getLineCount());
    }

    // the clip menu's adjust row opens the sheet of that row
    Dialog clipSheet(MixItemData clip, int row) {
        clipMenu(clip, R.id.iv_pitch).performClick();
        ViewGroup rows = (ViewGroup) activity.chordPopup.getContentView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Integer.valueOf(row).equals(rows.getChildAt(i).getTag())) {
                rows.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    // a finger put down at (x, y), moved 1000 px up and lifted
    static void touch(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, x, y - 1000, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y - 1000, 0));
    }

    // a finger put down at x, moved along the slider to toX and lifted (a vertical move scrolls the six-track sidebar)
    static void slide(View view, float x, float toX) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, toX, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 1, 0));
    }

    @Test
    public void clipSpeedAndSemitoneFromSheetsAreSaved() throws Exception {
        MixItemData clip = addStudioClip();
        Dialog speed = clipSheet(clip, R.string.speaker_cell_title_speed);
        touch(speed.findViewById(R.id.slider), 10000, 1);
        speed.findViewById(R.id.tv_confirm).performClick();
        Dialog semitone = clipSheet(clip, R.string.adjustments_pitch);
        touch(semitone.findViewById(R.id.slider), 10000, 1);
        semitone.findViewById(R.id.tv_confirm).performClick();
        Dialog dismissed = clipSheet(clip, R.string.speaker_cell_title_speed);
        touch(dismissed.findViewById(R.id.slider), 0, 1);
        dismissed.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject item = saveAndRead().getJSONObject(6).getJSONArray("items").getJSONObject(0);
        assertEquals(2.0, item.getDouble("rate"), 0.001);
        assertEquals(12, item.getInt("pitch"));
    }

    @Test
    public void trackVolumeAndPanAreSaved() throws Exception {
        MixSideItemView side = findSideItem(activity.seekGroup.sidebar, activity.seekGroup.getMixLines().get(0));
        slide(side.seekSlider, 100, 0);
        touch(side.circularSlider, 1, side.circularSlider.getHeight());
        JSONObject track = saveAndRead().getJSONObject(0);
        assertEquals(0.0, track.getDouble("volume"), 0.001);
        assertEquals(1.0, track.getDouble("pan"), 0.001);
    }

    @Test
    public void masterGainIsSavedAndUndone() throws Exception {
        Slider master = activity.seekGroup.sidebar.getChildManager().volumeSlider;
        slide(master, 0, 10000);
        assertEquals(20.0, saveAndReadProject().getDouble("dbGain"), 0.001);
        activity.findViewById(R.id.id_undo).performClick();
        assertEquals(0.0, saveAndReadProject().getDouble("dbGain"), 0.001);
    }

    @Test
    public void clipLoopCountFromSheetIsSaved() throws Exception {
        MixItemData clip = addStudioClip();
        clipMenu(clip, R.id.iv_loop).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((RadioGroup) sheet.findViewById(R.id.rgNote)).check(R.id.rb4);
        sheet.findViewById(R.id.tv_confirm).performClick();
        JSONObject item = saveAndRead().getJSONObject(6).getJSONArray("items").getJSONObject(0);
        assertEquals(4.0, item.getDouble("repeatCount"), 0.001);
        assertEquals(2000, item.getJSONObject("range").getInt("duration"), 20);
    }

    static MixSideItemView findSideItem(View view, Track track) {
        if (view instanceof MixSideItemView && ((MixSideItemView) view).track == track) {
            return (MixSideItemView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MixSideItemView found = findSideItem(((ViewGroup) view).getChildAt(i), track);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
