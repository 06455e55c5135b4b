package pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ads.AdResult;
import app.ads.AdConfig;
import app.stem.model.MediaItem;
import app.stem.model.StemSelection;
import callback.SheetDismissListener;
import editor.EditorCallbacks;
import http2stream.AudioUtils;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.App;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SelectStemTypeActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class UnlockDialogTest {

    /**
     * Opens the stem screen with a single item under "k_data", then loads ads and waits up to 500
     * × 10 ms = 5 s for the mediation distributor to initialise.
     */
    private SelectStemTypeActivity open() throws InterruptedException {
        ArrayList<MediaItem> items = new ArrayList<>();
        items.add(new MediaItem("/sdcard/song.mp3"));
        Intent intent = new Intent().putParcelableArrayListExtra("k_data", items);
        SelectStemTypeActivity activity = Robolectric.buildActivity(SelectStemTypeActivity.class, intent).setup().get();
        // Reading sdk initialises AdConfig and fails at once if the field is null.
        AdConfig.sdk.getClass();
        EditorCallbacks.initAndLoad(activity.getApplication(), null, 5000L);
        for (int i = 0; i < 500 && !AudioUtils.getMediationManager().distributor.initialized.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs the callbacks posted when initialisation finished.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void resultCodesRunTheirTasks() throws Exception {
        IncentiveAdDialog dialog = new IncentiveAdDialog(open());
        int[] runs = new int[3];
        dialog.onCompleteTask = () -> runs[0]++;
        dialog.onSkipTask = () -> runs[1]++;
        dialog.onFailTask = () -> runs[2]++;
        SheetDismissListener result = new SheetDismissListener(dialog, 1);
        dialog.dialog.show();

        result.invoke(new AdResult(true, true, false, true), 1314);
        result.invoke(new AdResult(true, true, true, true), 1058);
        assertEquals(1, runs[0]);
        assertEquals(0, runs[1]);
        // Result code 1058 with the last flag false counts as a skip. The dialog stays open after
        // both complete and skip.
        result.invoke(new AdResult(true, true, true, false), 1058);
        assertEquals(1, runs[1]);
        assertTrue(dialog.dialog.isShowing());

        // A failure while loading dismisses the dialog, runs only the fail task, and makes the
        // confirm button clickable again.
        dialog.setLoadingState(true);
        result.invoke(new AdResult(true, false, false, false), 66);
        assertEquals(1, runs[2]);
        assertFalse(dialog.dialog.isShowing());
        assertTrue(dialog.confirmButton.isClickable());
    }

    @Test
    public void aRestrictedStemAsksForTheAdAndStaysLockedWithoutOne() throws Exception {
        SelectStemTypeActivity activity = open();
        StemSelection fourStems = activity.viewModel.stemSelections.get(1);
        fourStems.restricted = true;
        activity.stemTypeAdapter.itemListener.onItemClick(null, 1, fourStems);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals(0, activity.stemTypeAdapter.selectedPosition);

        shown.findViewById(R.id.btn_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown.isShowing());
        assertTrue(fourStems.restricted);
        assertEquals(activity.viewModel.stemSelections.get(0), activity.viewModel.selectedStem);
    }

    @Test
    public void confirmingARestrictedDefaultStemRunsTheRewardDialogFirst() throws Exception {
        SelectStemTypeActivity activity = open();
        activity.viewModel.selectedStem.restricted = true;
        activity.confirmButton.performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertTrue(activity.confirmButton.isEnabled());
        assertEquals("", activity.viewModel.taskId);
    }
}
