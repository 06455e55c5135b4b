package app.preset.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.mix.FxController;
import app.mix.Track;
import app.soundfx.model.EffectDescriptor;
import app.preset.data.ImageLoaderHolder;
import app.project.CopyDemoProjectLambdaKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SelectSoundFxActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;

@RunWith(RobolectricTestRunner.class)
public class SoundFxJobsTest {
    TrackEditActivity activity;

    @Before
    public void openDemo() throws Exception {
        Thread copy = new Thread(() -> {
            try {
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, cont) -> CopyDemoProjectLambdaKt.copyDemoProject(new ArrayList<>(), cont));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        copy.start();
        waitFor(() -> !copy.isAlive());
        ImageLoaderHolder.load(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackEditActivity.class)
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

        RecyclerView mine = page.presetItem.infoRow.getChildAt(0).findViewById(R.id.id_7f09035d);
        click(mine, 0);
        EffectDescriptor first = pickEffect(1);
        assertEquals(1, fx.currentFx.effects.size());
        assertEquals(first.type, fx.currentFx.effects.get(0).getType());

        page.presetItem.detailRow.performClick();
        assertTrue(page.popup.isShowing());
        page.popup.rootView.findViewById(R.id.replaceSoundFx).performClick();
        EffectDescriptor second = pickEffect(0);
        assertEquals(2, fx.currentFx.effects.size());
        assertEquals(second.type, fx.currentFx.effects.get(1).getType());
        assertSame(fx.currentFx, fx.engine.secondaryParams);
    }

    @Test
    public void effectsAreReorderedAndRemoved() throws Exception {
        pickedEffectsJoinTheTrackChain();
        FxController fx = activity.seekGroup.getMixLines().get(0).fxController;
        PresetPanel panel = activity.trackDetailPage.popup;
        int first = fx.currentFx.effects.get(0).getType();
        int second = fx.currentFx.effects.get(1).getType();

        panel.shortList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        panel.shortList.layout(0, 0, 1080, 400);
        new PresetItemTouchCallback(panel).onMove(panel.shortList,
                panel.shortList.findViewHolderForAdapterPosition(0), panel.shortList.findViewHolderForAdapterPosition(1));
        assertEquals(second, fx.currentFx.effects.get(0).getType());
        assertEquals(first, fx.currentFx.effects.get(1).getType());

        View close = new View(activity);
        close.setId(R.id.closeSoundFx);
        panel.longAdapter.itemListener.onItemClick(close, 0, panel.effectRows.get(0));
        assertEquals(1, fx.currentFx.effects.size());
        assertEquals(first, fx.currentFx.effects.get(0).getType());
        assertEquals(1, panel.effectRows.size());
    }
}
