package dialogs;

import android.view.View;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.CalibrationSlider;

// One step up (mode 0) or down (mode 1), applied at once.
public final class SliderNudgeClick implements View.OnClickListener {
    /**
     * Mode 0 steps up by one and any other value steps down by one.
     */
    public final CalibrationSlider slider;
    public final int mode;

    public SliderNudgeClick(CalibrationSlider slider, int mode) {
        this.slider = slider;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        // The change is applied at once and then reported as a finished scroll.
        slider.setValue(slider.getIntValue() + (mode == 0 ? 1 : -1), true);
        slider.notifyScrollStop();
    }
}
