/*
 * Writes the volume slider's value to the selected mix item only when the user lifts their finger,
 * so positions in the middle of a drag are not applied.
 */
package app.preset.ui;

import com.google.android.material.slider.Slider;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;

public final class VolumeSliderTouchListener implements Slider.OnSliderTouchListener {
    public final TrackEditActivity activity;

    public VolumeSliderTouchListener(TrackEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStartTrackingTouch(Slider slider) {
    }

    @Override
    public final void onStopTrackingTouch(Slider slider) {
        activity.seekGroup.setSelectedItemVolume(slider.getValue());
    }
}
