/*
 * Builds a bottom sheet of beat settings: a bar count picker, a subdivision picker, two radio
 * buttons, an optional chord mode section and a recording delay view. All wiring happens in the
 * constructor, which also starts loading the shared recording delay when it is still unset and
 * observes its LiveData under this object's lifecycle so the delay view follows updates. The
 * enabled flag and chordText decide whether the chord button and the chord mode section are
 * usable, and dismissal goes to the onDismissed callback through a DismissListener.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.a_2;
import com.google.firebase.sessions.e_2;

import app.callbacks.DialogShowListener;
import app.callbacks.ObserverDispatcher;

import app.audio.ui.ActivityClickListener;
import app.audio.ui.DismissListener;

import core.AppState;
import app.music.task.AppStateHolder;
import app.music.task.DeferredAction;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.RecordingDelayView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.chord.ChordMoreView;

import app.preset.ui.TrackEditCallback;
import app.preset.ui.TrackEditCallback3;
import app.preset.ui.TrackEditClickListener;

import download.ImageUploader;

public class BeatSetDialog extends DensityUtils implements View.OnClickListener, LifecycleOwner {

    public final LifecycleRegistry lifecycleRegistry;
    public final NumberPicker barPicker;
    public final NumberPicker subdivisionPicker;
    public final RadioButton firstRadio;
    public final RadioButton secondRadio;
    public final BottomSheetDialog bottomSheet;

    public BeatSetDialog(AppCompatActivity activity, TrackEditCallback3 onDismissed, boolean enabled, TrackEditClickListener onChordSet, String chordText, TrackEditCallback onChordModeChanged) {
        lifecycleRegistry = new LifecycleRegistry(this);
        this.bottomSheet = new BottomSheetDialog(activity);
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_audio_beat_set, null);
        // When disabled, the chord button stays in place but cannot be clicked, and onChordSet is
        // never attached.
        if (enabled) {
            root.findViewById(R.id.btn_chord).setOnClickListener(new a_2(5, this, onChordSet));
        } else {
            root.findViewById(R.id.btn_chord).setEnabled(false);
        }
        // TextUtils.isEmpty treats null as empty, so a null or empty chordText hides the whole
        // section and onChordModeChanged is never registered.
        if (TextUtils.isEmpty(chordText)) {
            root.findViewById(R.id.chord_mode_container).setVisibility(View.GONE);
        } else {
            ChordMoreView chordMoreView = root.findViewById(R.id.chord_more);
            chordMoreView.setOnModeChangedListener(onChordModeChanged);
            chordMoreView.setMode(chordText);
        }
        barPicker = root.findViewById(R.id.barCountPicker);
        this.subdivisionPicker = root.findViewById(R.id.beatPrecisionPicker);
        root.findViewById(R.id.closebtn).setOnClickListener(new ActivityClickListener(activity, 0));
        RecordingDelayView recordingDelayView = root.findViewById(R.id.audio_delay);

        // Bar values map one to one: picker value 3 displays 3.
        barPicker.setMinValue(1);
        barPicker.setMaxValue(6);
        barPicker.setDisplayedValues(new String[]{
                "1", "2", "3", "4", "5", "6"
        });
        // Subdivision values are indices 0 to 3 into this array, so value 2 displays 4 and value 3
        // displays 8; code reading the picker gets the index, not the shown number.
        subdivisionPicker.setDisplayedValues(new String[]{
                "1", "2", "4", "8"
        });
        subdivisionPicker.setMinValue(0);
        subdivisionPicker.setMaxValue(3);
        firstRadio = root.findViewById(R.id.combine);
        secondRadio = root.findViewById(R.id.accompany);
        firstRadio.setOnClickListener(this);
        secondRadio.setOnClickListener(this);
        bottomSheet.setOnDismissListener(new DismissListener(this, onDismissed));
        bottomSheet.setOnShowListener(new DialogShowListener(this, 2));
        bottomSheet.setContentView(root);
        // Peek height is in pixels, and 4096 is taller than most screens, so the sheet opens
        // showing as much of its content as fits.
        bottomSheet.getBehavior().setPeekHeight(4096);
        bottomSheet.getWindow().getDecorView().setBackground(null);

        AppState appState = AppStateHolder.state;
        // -1 means the recording delay has not been loaded yet
        if (appState.recordingDelay == -1) {
            ImageUploader.queue.enqueue(new DeferredAction(appState, 0), new e_2(6));
        }
        // The observer is bound to this dialog's lifecycle, receiving only while it is active and
        // removed once it is destroyed.
        appState.recordingDelayLiveData.observe(this, new ObserverDispatcher(recordingDelayView, 5));
        recordingDelayView.setOnDelayChangedListener(new e_2(22));
    }

    @Override
    public final Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * Clicks from views other than the two radio buttons fall through both checks and change
     * nothing.
     */
    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.combine) {
            firstRadio.setChecked(true);
        } else if (v.getId() == R.id.accompany) {
            secondRadio.setChecked(true);
        }
    }

    @Override
    public final String getPageName() {
        return "多轨更多设置";
    }
}
