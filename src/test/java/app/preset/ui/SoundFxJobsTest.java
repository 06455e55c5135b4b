package app.preset.ui;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.EditorTestSupport;
import static pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.EditorTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Switch;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.android.material.slider.Slider;

import app.adapter.holder.SwitchItemHolder;
import app.audio.ui.PresetDialog;
import app.mix.FxController;
import app.music.task.AppStateHolder;
import app.soundfx.model.EffectPreset;
import app.soundfx.model.PresetCollection;
import app.mix.Track;
import app.soundfx.model.Effect;
import app.soundfx.model.EffectDescriptor;
import app.preset.data.ImageLoaderHolder;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SelectSoundFxActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;

@RunWith(RobolectricTestRunner.class)
public class SoundFxJobsTest {
    TrackEditActivity activity;

    @Before
    public void openDemo() throws Exception {
        // Runs before the catalogue and preset store below are reloaded.
        activity = EditorTestSupport.openDemo();
        // the catalogue and preset store are statics: point them at this test's files
        ImageLoaderHolder.load(RuntimeEnvironment.getApplication());
    }

    /**
     * A RecyclerView only creates view holders after measure and layout. Without them,
     * findViewHolderForAdapterPosition returns null.
     */
    static void click(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Follows the editor's request to the sound-FX picker, picks the effect at the position and hands the answer back. */
    EffectDescriptor pickEffect(int position) throws Exception {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectSoundFxActivity.class.getName(), request.getComponent().getClassName());
        SelectSoundFxActivity picker = Robolectric.buildActivity(SelectSoundFxActivity.class, request).setup().get();
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // The position must exist in the picker list. The returned descriptor is read from
        // soundFxLive at the same index, so the two orders must match.
        waitFor(() -> list.getAdapter().getItemCount() > position);
        click(list, position);
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return ImageLoaderHolder.soundFxLive.getValue().get(position);
    }

    @Test
    public void pickedEffectsJoinTheTrackChain() throws Exception {
        Track track = activity.seekGroup.getMixLines().get(0);
        FxController fx = track.fxController;
        activity.showTrackDetail(track, false);
        MixLineHolder page = activity.trackDetailPage;
        page.recorderItem.titleView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The first row of the preset area holds the list whose first item opens the picker.
        RecyclerView mine = page.presetItem.infoRow.getChildAt(0).findViewById(R.id.id_7f09035d);
        click(mine, 0);
        EffectDescriptor first = pickEffect(1);
        assertEquals(1, fx.currentFx.effects.size());
        assertEquals(first.type, fx.currentFx.effects.get(0).getType());

        page.presetItem.detailRow.performClick();
        assertTrue(page.popup.isShowing());
        // The effect picked through this action is appended, so the chain grows to two.
        page.popup.rootView.findViewById(R.id.replaceSoundFx).performClick();
        EffectDescriptor second = pickEffect(0);
        assertEquals(2, fx.currentFx.effects.size());
        assertEquals(second.type, fx.currentFx.effects.get(1).getType());
        // The engine holds the very same object as currentFx. Later edits to the chain therefore
        // reach playback.
        assertSame(fx.currentFx, fx.engine.secondaryParams);
    }

    @Test
    public void effectsAreReorderedAndRemoved() throws Exception {
        // Starts from a two-effect chain.
        pickedEffectsJoinTheTrackChain();
        FxController fx = activity.seekGroup.getMixLines().get(0).fxController;
        PresetPanel panel = activity.trackDetailPage.popup;
        int first = fx.currentFx.effects.get(0).getType();
        int second = fx.currentFx.effects.get(1).getType();

        panel.shortList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        panel.shortList.layout(0, 0, 1080, 400);
        // Calling onMove directly swaps rows 0 and 1, and the chain order follows. The short list
        // needs a layout first so both holders exist.
        new PresetItemTouchCallback(panel).onMove(panel.shortList,
                panel.shortList.findViewHolderForAdapterPosition(0), panel.shortList.findViewHolderForAdapterPosition(1));
        assertEquals(second, fx.currentFx.effects.get(0).getType());
        assertEquals(first, fx.currentFx.effects.get(1).getType());

        View close = new View(activity);
        close.setId(R.id.closeSoundFx);
        // A view with the close id marks the click as a removal. Row 0 now holds the originally
        // second effect, so the first one remains.
        panel.longAdapter.itemListener.onItemClick(close, 0, panel.effectRows.get(0));
        assertEquals(1, fx.currentFx.effects.size());
        assertEquals(first, fx.currentFx.effects.get(0).getType());
        assertEquals(1, panel.effectRows.size());
    }

    @Test
    public void aSliderAndASwitchChangeTheChainAndTheSavedProject() throws Exception {
        pickedEffectsJoinTheTrackChain();
        Effect echo = activity.seekGroup.getMixLines().get(0).fxController.currentFx.effects.get(0);
        RecyclerView list = activity.trackDetailPage.popup.longList;
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.scrollToPosition(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        SwitchItemHolder row = (SwitchItemHolder) list.findViewHolderForAdapterPosition(0);
        Slider delay = row.container.findViewById(R.id.seekbar_rc);
        // The tap lands at 80% of the slider's width, so the value moves away from "300". The
        // stored parameter is the slider value as a string.
        float x = delay.getWidth() * 0.8f, y = delay.getHeight() / 2f;
        delay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        delay.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        assertNotEquals("300", echo.params[0].getValue());
        assertEquals(delay.getValue() + "", echo.params[0].getValue());
        ((Switch) row.container.findViewById(R.id.switch_rc)).performClick();
        assertEquals("1", echo.params[3].getValue());

        File projectJson = new File(AppStateHolder.state.getProjectDir("demo"), "project.json");
        String old = new String(Files.readAllBytes(projectJson.toPath()), StandardCharsets.UTF_8);
        activity.saveProject();
        // The array lets the lambda pass the file text back out.
        String[] saved = new String[1];
        waitFor(() -> {
            try {
                saved[0] = new String(Files.readAllBytes(projectJson.toPath()), StandardCharsets.UTF_8);
                return !old.equals(saved[0]);
            } catch (Exception e) {
                return false;
            }
        });
        // The saved values are expected at tracks[0].fx.effects[0].params[i].value.
        JSONArray params = new JSONObject(saved[0]).getJSONArray("tracks").getJSONObject(0)
                .getJSONObject("fx").getJSONArray("effects").getJSONObject(0).getJSONArray("params");
        assertEquals(echo.params[0].getValue(), params.getJSONObject(0).getString("value"));
        assertEquals("1", params.getJSONObject(3).getString("value"));
    }

    /** Opens the panel's preset menu and picks the row, which opens the preset dialog. */
    static PresetDialog dialogFromMenu(PresetPanel panel, int row) {
        // Row is the position in the load menu, which is the latest popup window.
        panel.rootView.findViewById(R.id.load).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EditorTestSupport.findList(menu.getContentView()).performItemClick(null, row, row);
        assertTrue(panel.activeDialog.dialog.isShowing());
        return panel.activeDialog;
    }

    static void nameFromMenu(PresetPanel panel, int row, String name) {
        PresetDialog dialog = dialogFromMenu(panel, row);
        dialog.nameInput.setText(name);
        // After this click the name is applied to the panel's current preset.
        dialog.clearButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSavedAndRenamedPresetIsListedAfterReopening() throws Exception {
        pickedEffectsJoinTheTrackChain();
        PresetPanel panel = activity.trackDetailPage.popup;
        nameFromMenu(panel, 0, "Warm echo");
        assertEquals("Warm echo", panel.currentPreset.name);
        // The second naming replaces the first. After reopening, only "Warm echo 2" may be listed.
        nameFromMenu(panel, 0, "Warm echo 2");

        PresetCollection before = ImageLoaderHolder.collection;
        // The cache is emptied and a new collection is awaited, so the list is reloaded from
        // storage rather than reused.
        ImageLoaderHolder.cache.clear();
        activity = EditorTestSupport.openEditor();
        waitFor(() -> ImageLoaderHolder.collection != before && ImageLoaderHolder.collections.contains(ImageLoaderHolder.collection));
        activity.showTrackDetail(activity.seekGroup.getMixLines().get(0), false);
        activity.trackDetailPage.recorderItem.titleView.performClick();
        RecyclerView mine = activity.trackDetailPage.presetItem.infoRow.getChildAt(0).findViewById(R.id.id_7f09035d);
        waitFor(() -> {
            for (Object item : ((ListAdapter<?, ?>) mine.getAdapter()).getCurrentList()) {
                EffectPreset preset = (EffectPreset) item;
                // Two effects shows that the chain was saved together with the name.
                if (preset.name.equals("Warm echo 2") && preset.effects.size() == 2) {
                    return true;
                }
            }
            return false;
        });
        for (Object item : ((ListAdapter<?, ?>) mine.getAdapter()).getCurrentList()) {
            assertNotEquals("Warm echo", ((EffectPreset) item).name);
        }
    }

    @Test
    public void playbackRunsTheTrackThroughItsChain() throws Exception {
        pickedEffectsJoinTheTrackChain();
        FxController fx = activity.seekGroup.getMixLines().get(0).fxController;
        // The engine's effect processor exists only once playback starts.
        assertEquals(null, fx.engine.soundFx);
        activity.playButton.performClick();
        waitFor(() -> fx.engine.soundFx != null && fx.engine.output.limit() > 0);
        assertSame(fx.currentFx, fx.engine.secondaryParams);
        assertTrue(fx.engine.isActive());
        // Stops the mixer so playback does not continue into the next test.
        activity.seekGroup.mixAudioPlayer.running.set(false);
    }

    @Test
    public void aPickedIconImageGoesToTheCropPage() throws Exception {
        pickedEffectsJoinTheTrackChain();
        PresetDialog dialog = dialogFromMenu(activity.trackDetailPage.popup, 0);
        dialog.iconView.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/picker/0/1");
        // The three bytes stand in for the picked image. They must show up unchanged in the cache
        // file passed to the crop page.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(() -> dialog.imageUri != null);

        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(dialog.imageUri, crop.getParcelableExtra("output"));
        // The crop input is the copy in the cache's images folder, named by the last segment of
        // the crop data URI.
        File input = new File(activity.getCacheDir(), "images/" + crop.getData().getLastPathSegment());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(input.toPath()));
    }
}
