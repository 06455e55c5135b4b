package dialogs;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.CalibrationSlider;

// Long press: modes 0/2 step up/down while held, modes 1/3 apply the value on release.
public final class SliderNudgeAction implements Runnable {
    public final CalibrationSlider slider;
    public final int mode;

    public SliderNudgeAction(CalibrationSlider slider, int mode) {
        this.slider = slider;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Steps are 1. Modes 1, 3 and any other mode only notify the end of scrolling.
        switch (mode) {
            case 0:
                slider.setValue(slider.getIntValue() + 1, true);
                return;
            case 2:
                slider.setValue(slider.getIntValue() - 1, true);
                return;
            default:
                slider.notifyScrollStop();
        }
    }
}
