package dialogs;

import android.view.View;

import androidx.lifecycle.Observer;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog.MetronomeDialog;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.CalibrationSlider;

// Follows the pro state: the badge shows while the user is not pro.
public final class SliderValueObserver implements Observer {
    /**
     * Only the badge is read when the value changes.
     */
    public final MetronomeDialog dialog;
    public final View badge;
    public final CalibrationSlider slider;
    public final int mode;

    public SliderValueObserver(MetronomeDialog dialog, View badge, CalibrationSlider slider, int mode) {
        this.dialog = dialog;
        this.badge = badge;
        this.slider = slider;
        this.mode = mode;
    }

    @Override
    public final void onChanged(Object value) {
        badge.setVisibility(Boolean.TRUE.equals(value) ? View.GONE : View.VISIBLE);
    }
}
