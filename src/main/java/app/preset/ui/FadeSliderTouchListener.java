/*
 * Applies the fade range slider to the selected mix item once the user lifts their finger; start
 * of tracking does nothing.
 */
package app.preset.ui;

import com.google.android.material.slider.RangeSlider;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;

public final class FadeSliderTouchListener implements RangeSlider.OnSliderTouchListener {
    public final TrackEditActivity activity;

    public FadeSliderTouchListener(TrackEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStartTrackingTouch(RangeSlider slider) {
    }

    @Override
    public final void onStopTrackingTouch(RangeSlider slider) {
        // The first argument is the left thumb value and the second is the gap between the right
        // thumb and valueTo, both divided by 1000. For example, thumbs at 500 and 9000 on a range
        // ending at 10000 give 0.5 and 1.0.
        activity.seekGroup.setSelectedItemFade((Float) slider.getValues().get(0) / 1000.0f, (slider.getValueTo() - (Float) slider.getValues().get(1)) / 1000.0f);
    }
}
