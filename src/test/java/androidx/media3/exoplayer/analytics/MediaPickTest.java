package androidx.media3.exoplayer.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.stem.model.MediaItem;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.SelectStudioMediaFragment;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.SelectMyMediaVM;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaPickTest {

    /**
     * Builds the fragment with its view model preset. A max of -1 is used for single pick.
     */
    private static SelectStudioMediaFragment fragment(boolean multi, int max) {
        SelectStudioMediaFragment fragment = new SelectStudioMediaFragment();
        fragment.mediaViewModel = new SelectMyMediaVM(RuntimeEnvironment.getApplication());
        fragment.mediaViewModel.multiSelect = multi;
        fragment.mediaViewModel.maxSelection = max;
        return fragment;
    }

    @Test
    public void singlePickAnswersWithTheItem() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MediaItem item = new MediaItem("/music/a.wav");
        // A single-pick click should return RESULT_OK, put the picked item under "k_data" and
        // finish the activity.
        new g_2(26, fragment(false, -1), activity).onItemClick(new View(activity), 0, item);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        ArrayList picked = Shadows.shadowOf(activity).getResultIntent().getParcelableArrayListExtra("k_data");
        assertEquals("/music/a.wav", ((MediaItem) picked.get(0)).path);
        assertTrue(activity.isFinishing());
    }

    /**
     * With a limit of 1, a second different item is refused. Clicking the first item again
     * deselects it, and the activity stays open throughout.
     */
    @Test
    public void multiPickTogglesUpToTheLimit() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SelectStudioMediaFragment fragment = fragment(true, 1);
        g_2 listener = new g_2(26, fragment, activity);
        View view = new View(activity);
        listener.onItemClick(view, 0, new MediaItem("/music/a.wav"));
        // Over the limit: this pick must leave the selection at the first item only.
        listener.onItemClick(view, 1, new MediaItem("/music/b.wav"));
        List selected = (List) fragment.mediaViewModel.selectedLive.getValue();
        assertEquals(1, selected.size());
        assertEquals("/music/a.wav", ((MediaItem) selected.get(0)).path);
        // Clicking a selected item again toggles it off, leaving an empty selection.
        listener.onItemClick(view, 0, new MediaItem("/music/a.wav"));
        assertEquals(0, ((List) fragment.mediaViewModel.selectedLive.getValue()).size());
        assertTrue(!activity.isFinishing());
    }
}
