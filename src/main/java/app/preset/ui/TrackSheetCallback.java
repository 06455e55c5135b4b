/*
 * Tidies the track editor when its bottom sheet becomes hidden; slide events are ignored.
 */
package app.preset.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;

public final class TrackSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final TrackEditActivity activity;

    public TrackSheetCallback(TrackEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            activity.bottomSheetView.setVisibility(View.GONE);
            // Only in mode "01" with the chord toggle selected is the upper chord view hidden too
            // and the toggle deselected; the second GONE on bottomSheetView repeats the one above.
            if (activity.chordToggleButton.isSelected() && activity.currentMode.equals("01")) {
                activity.upperChordView.setVisibility(View.GONE);
                activity.bottomSheetView.setVisibility(View.GONE);
                activity.chordToggleButton.setSelected(false);
            }
        }
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
    }
}
