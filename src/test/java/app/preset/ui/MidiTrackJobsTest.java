package app.preset.ui;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.EditorTestSupport;
import static pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.EditorTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.mix.Track;
import app.music.task.AppStateHolder;
import app.preset.PresetKey;
import app.project.CopyDemoProjectLambdaKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.ProgramGroupsActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.ProgramsActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.midi.PianoView;

/**
 * Drives the editor UI under Robolectric. Each test starts from a freshly opened demo project.
 */
@RunWith(RobolectricTestRunner.class)
public class MidiTrackJobsTest {
    TrackEditActivity activity;

    @Before
    public void openDemo() throws Exception {
        activity = EditorTestSupport.openDemo();
    }
    /**
     * Adds a MIDI track through the real picker chain: editor, then program groups, then programs.
     * It returns the new track, which is always the last mix line. Robolectric does not pass
     * results between activities on its own, so each one is built from the started intent and its
     * result is handed back by hand.
     */
    Track addPianoTrack() throws Exception {
        View add = new View(activity);
        add.setId(2131296987);
        // The view id selects which add action the listener takes. Keep it as it is.
        new AddMediaClickListener(activity, new BottomSheetDialog(activity), 0).onClick(add);
        ShadowActivity.IntentForResult groupsIntent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ProgramGroupsActivity.class.getName(), groupsIntent.intent.getComponent().getClassName());

        ProgramGroupsActivity groups = Robolectric.buildActivity(ProgramGroupsActivity.class, groupsIntent.intent).setup().get();
        waitFor(() -> groups.groupAdapter.getItemCount() > 0);
        // Takes the first group. The wait above makes sure the list is non-empty.
        new app.splash.ProgramGroupsClickListener(groups, 0).onItemClick(new View(groups), 0, groups.groupAdapter.getCurrentList().get(0));
        ShadowActivity.IntentForResult programsIntent = shadowOf(groups).getNextStartedActivityForResult();
        assertEquals(ProgramsActivity.class.getName(), programsIntent.intent.getComponent().getClassName());

        ProgramsActivity programs = Robolectric.buildActivity(ProgramsActivity.class, programsIntent.intent).setup().get();
        waitFor(() -> programs.programAdapter.getItemCount() > 0);
        PresetKey piano = (PresetKey) programs.programAdapter.getCurrentList().get(0);
        programs.onItemClick(null, 0, piano);
        assertTrue(programs.isFinishing());
        // The programs result must reach the groups first. Only then does the groups activity
        // finish with a result to forward to the editor.
        shadowOf(groups).receiveResult(programsIntent.intent, Activity.RESULT_OK, shadowOf(programs).getResultIntent());
        assertTrue(groups.isFinishing());
        shadowOf(activity).receiveResult(groupsIntent.intent, Activity.RESULT_OK, shadowOf(groups).getResultIntent());
        // Runs the work the editor posts while adding the track. Without it, the new line is not
        // there yet.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.seekGroup.getMixLines().get(activity.seekGroup.getLineCount() - 1);
    }

    @Test
    public void pickedInstrumentAddsMidiTrack() throws Exception {
        Track track = addPianoTrack();
        // The demo has six lines, so one added track makes seven.
        assertEquals(7, activity.seekGroup.getLineCount());
        assertEquals("MIDI_1", track.title);
        assertEquals(256, track.getType().trackId);
        assertNotNull(activity.midiDetailPage);
    }

    @Test
    public void touchedKeyPlaysNote() throws Exception {
        addPianoTrack();
        PianoView piano = activity.midiDetailPage.pianoView;
        // Touches are sent only after the SoundFont player exists and is initialized. Otherwise no
        // note would be recorded.
        waitFor(() -> piano.soundFontPlayer != null && piano.soundFontPlayer.isInitialized);
        // Without a layout pass the width is 0 and a touch position has no key under it. An
        // explicit 1080×300 layout gives touches a fixed geometry.
        if (piano.getWidth() == 0) {
            piano.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            piano.layout(0, 0, 1080, 300);
        }
        long now = SystemClock.uptimeMillis();
        // The point (10, 250) is near the left edge and in the lower part of the 300-px-tall
        // keyboard.
        piano.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 250, 0));
        assertEquals(1, piano.soundFontPlayer.activeNotes.size());
        piano.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10, 250, 0));
        assertEquals(0, piano.soundFontPlayer.activeNotes.size());
    }
}
