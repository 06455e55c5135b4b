package pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit;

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
import android.widget.ListView;
import android.widget.PopupWindow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.App;
import v4.DensityUtils;
import app.stem.model.MediaItem;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixGroupView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSideItemView;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class TrackEditJobsTest {
    TrackEditActivity activity;
    File projectJson;

    // statics outlive a test: give this test the project store a new process would have
    static void freshProcess() {
        if (ProjectRepository.database != null) {
            ProjectRepository.database.close();
            ProjectRepository.database = null;
            ObserveProjectsLambdaKt.observeProjects();
        }
    }

    @Before
    public void openDemo() throws Exception {
        freshProcess();
        AppBootstrap.init();
        projectJson = new File(AppStateHolder.state.getProjectDir("demo"), "project.json");
        waitFor(() -> !AppStateHolder.state.prefs.getPreferences().getBoolean("first_it_prj", true));
        Intent intent = DensityUtils.createIntent(RuntimeEnvironment.getApplication(), "edit")
                .putExtra("k_t_id", "demo").putExtra("k_title", "Demo");
        activity = Robolectric.buildActivity(TrackEditActivity.class, intent).setup().get();
        waitFor(() -> activity.viewModel.trackInfo != null && activity.seekGroup.getLineCount() == 1);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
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

    static File wav(File dir, int ms) throws Exception {
        int rate = 8000, frames = rate * ms / 1000;
        File file = new File(dir, "studio_clip.wav");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + frames * 2));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(frames * 2));
            for (int i = 0; i < frames; i++) {
                out.writeShort(Short.reverseBytes((short) (8000 * Math.sin(i * 2 * Math.PI * 440 / rate))));
            }
        }
        return file;
    }

    MixItemData addStudioClip() throws Exception {
        File file = wav(RuntimeEnvironment.getApplication().getFilesDir(), 2000);
        ArrayList<MediaItem> picked = new ArrayList<>();
        picked.add(new MediaItem(file.getAbsolutePath()));
        activity.onMediaSelected(null, picked);
        waitFor(() -> activity.seekGroup.getLineCount() == 2);
        Track added = activity.seekGroup.getMixLines().get(1);
        return (MixItemData) added.segments.get(0);
    }

    @Test
    public void opensDemoProjectWithItsTrack() {
        Track track = activity.seekGroup.getMixLines().get(0);
        assertEquals("Tone", track.title);
        assertEquals(1, track.segments.size());
    }

    @Test
    public void addedStudioWavIsSavedAsClip() throws Exception {
        MixItemData clip = addStudioClip();
        JSONArray tracks = saveAndRead();
        assertEquals(2, tracks.length());
        JSONObject item = tracks.getJSONObject(1).getJSONArray("items").getJSONObject(0);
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
        assertEquals(2, saveAndRead().getJSONObject(1).getJSONArray("items").length());

        activity.findViewById(R.id.id_undo).performClick();
        assertEquals(1, clip.track.segments.size());
        JSONObject item = saveAndRead().getJSONObject(1).getJSONArray("items").getJSONObject(0);
        assertEquals(2000, item.getJSONObject("range").getInt("duration"), 20);
    }

    @Test
    public void deleteThenUndoBringsClipBack() throws Exception {
        MixItemData clip = addStudioClip();
        Track track = clip.track;
        clipMenu(clip, R.id.iv_delete).performClick();
        assertEquals(0, track.segments.size());
        assertEquals(0, saveAndRead().getJSONObject(1).getJSONArray("items").length());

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
        assertEquals(2, saveAndRead().getJSONObject(1).getJSONArray("items").length());
    }

    @Test
    public void emptyTrackFromSidebarAddButton() throws Exception {
        activity.seekGroup.sidebar.getChildManager().divider.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(2131297162).performClick();
        assertEquals(2, activity.seekGroup.getLineCount());
        JSONArray tracks = saveAndRead();
        assertEquals(2, tracks.length());
        assertEquals(activity.getString(R.string.mix_group_name), tracks.getJSONObject(1).getString("title"));
        assertEquals(0, tracks.getJSONObject(1).getJSONArray("items").length());
    }

    @Test
    public void savedProjectReopensTheSame() throws Exception {
        MixItemData clip = addStudioClip();
        saveAndRead();
        TrackEditActivity reopened = Robolectric.buildActivity(TrackEditActivity.class, activity.getIntent()).setup().get();
        waitFor(() -> reopened.viewModel.trackInfo != null && reopened.seekGroup.getLineCount() == 2);
        MixItemData again = (MixItemData) reopened.seekGroup.getMixLines().get(1).segments.get(0);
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
        JSONObject item = saveAndRead().getJSONObject(1).getJSONArray("items").getJSONObject(0);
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
    public void soloTrackSilencesTheOthers() throws Exception {
        activity.seekGroup.sidebar.getChildManager().divider.performClick();
        ShadowDialog.getLatestDialog().findViewById(2131297162).performClick();
        Track first = activity.seekGroup.getMixLines().get(0);
        findSideItem(activity.seekGroup.sidebar, first).findViewById(R.id.solo_view).performClick();
        JSONArray tracks = saveAndRead();
        assertTrue(tracks.getJSONObject(0).getBoolean("solo"));
        assertTrue(tracks.getJSONObject(0).getBoolean("enabled"));
        assertFalse(tracks.getJSONObject(1).getBoolean("enabled"));
    }

    @Test
    public void trackMenuDuplicateCopiesClipsAndUndoes() throws Exception {
        Track first = activity.seekGroup.getMixLines().get(0);
        findSideItem(activity.seekGroup.sidebar, first).findViewById(2131296655).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        findList(popup.getContentView()).performItemClick(null, 1, 1);
        assertEquals(2, activity.seekGroup.getLineCount());
        JSONArray tracks = saveAndRead();
        assertEquals(1, tracks.getJSONObject(1).getJSONArray("items").length());
        activity.findViewById(R.id.id_undo).performClick();
        assertEquals(1, activity.seekGroup.getLineCount());
    }

    static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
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
