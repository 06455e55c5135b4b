/*
 * Sends the semitone slider's value to the selected mix item when a drag ends, rounded to the
 * nearest whole step: 2.6 becomes 3 and -1.5 becomes -1.
 */
package app.preset.ui;

import com.google.android.material.slider.Slider;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;

public final class SemitoneSliderTouchListener implements Slider.OnSliderTouchListener {
    public final TrackEditActivity activity;

    public SemitoneSliderTouchListener(TrackEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStartTrackingTouch(Slider slider) {
    }

    @Override
    public final void onStopTrackingTouch(Slider slider) {
        activity.seekGroup.setSelectedItemSemitones(Math.round(slider.getValue()));
    }
}
