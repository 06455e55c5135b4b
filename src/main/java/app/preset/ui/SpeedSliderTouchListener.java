/*
 * Applies the speed slider to the selected mix item when a drag ends; start of tracking does
 * nothing.
 */
package app.preset.ui;

import com.google.android.material.slider.Slider;

import app.mix.MixItemData;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;

public final class SpeedSliderTouchListener implements Slider.OnSliderTouchListener {
    public final TrackEditActivity activity;
    public final MixItemData effectHolder;

    public SpeedSliderTouchListener(TrackEditActivity activity, MixItemData effectHolder) {
        this.activity = activity;
        this.effectHolder = effectHolder;
    }

    @Override
    public final void onStartTrackingTouch(Slider slider) {
    }

    @Override
    public final void onStopTrackingTouch(Slider slider) {
        // The item view's scaleX is reset to 1 first, so the new speed is applied to an unscaled
        // view.
        effectHolder.view.setScaleX(1.0f);
        activity.seekGroup.setSelectedItemSpeed(slider.getValue());
    }
}
