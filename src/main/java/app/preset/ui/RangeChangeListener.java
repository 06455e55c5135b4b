package app.preset.ui;

import com.google.android.material.slider.RangeSlider;

import java.util.List;

import app.mix.MixItemData;

/**
 * A listener for range change events on a {@code RangeSlider}.
 *
 * <p>When the slider value changes, it recalculates and updates
 * the item view's start and end boundaries and redraws it.
 */
public final class RangeChangeListener implements RangeSlider.OnChangeListener {

    /**
     * Initialize a new {@code RangeChangeListener} instance with the given
     * mix item data binder.
     *
     * @param binder the binding holder for the item being edited
     */
    public RangeChangeListener(MixItemData binder) {
        this.binder = binder;
    }

    @Override
    public void onValueChange(RangeSlider slider, float value, boolean fromUser) {
        // The left thumb gives the start trim. The right thumb, measured back from valueTo, gives
        // the end trim. For example, valueTo 10000 with the right thumb at 8000 gives 2000. Both
        // are truncated to int before durationToPixels.
        List<Float> values = slider.getValues();
        Float leftVal = values.get(0);
        MixItemData data = this.binder;
        data.view.buildPaths(data.durationToPixels(leftVal.intValue()), data.durationToPixels((int) (slider.getValueTo() - values.get(1))));
        data.view.invalidate();
    }

    public final MixItemData binder;
}
