/*
 * Updates a label as a slider moves, with the behaviour picked by mode. Mode 0 treats target as a
 * SoundFxConfig and shows the value to two decimals with its unit; any other mode treats target as
 * MixItemData, shows the bare value and rescales that item's view.
 */
package app.adapter.holder;

import android.widget.TextView;

import com.google.android.material.slider.Slider;

import app.soundfx.model.SoundFxConfig;
import app.mix.MixItemData;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;

public final class SliderChangeListener implements Slider.OnChangeListener {
    public final int mode;
    public final TextView label;
    public final Object target;

    public SliderChangeListener(TextView label, Object target, int mode) {
        this.mode = mode;
        this.label = label;
        this.target = target;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        int mode = this.mode;
        TextView label = this.label;
        Object target = this.target;
        switch (mode) {
            case 0:
                SoundFxConfig soundFxConfig = (SoundFxConfig) target;
                label.setText(String.format("%.2f %s", value, soundFxConfig.unit));
                return;
            default:
                MixItemData mixItemData = (MixItemData) target;
                int emptyFlag = TrackEditActivity.EMPTY_FLAG;
                label.setText(String.format("%.2f", value));
                // Pivot 0 keeps the left edge fixed while the width scales by baseRate / value, so
                // baseRate 1.0 at value 2.0 halves the width.
                mixItemData.view.setPivotX(0.0f);
                mixItemData.view.setScaleX((float) (mixItemData.baseRate / value));
                return;
        }
    }
}
