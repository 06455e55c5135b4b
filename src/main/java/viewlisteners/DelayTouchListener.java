package viewlisteners;

import com.google.android.material.slider.Slider;

import callback.ResultCallback;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.RecordingDelayView;

public final class DelayTouchListener implements Slider.OnSliderTouchListener {
    public final RecordingDelayView view;

    public DelayTouchListener(RecordingDelayView view) {
        this.view = view;
    }

    @Override
    public final void onStartTrackingTouch(Slider slider) {
    }

    /**
     * The delay is reported once, when the drag ends, not on every step. The value comes from the
     * view's getDelayMs, and nothing is sent when no listener is set.
     */
    @Override
    public final void onStopTrackingTouch(Slider slider) {
        ResultCallback listener = view.delayChangedListener;
        if (listener != null) {
            listener.invoke(Integer.valueOf(view.getDelayMs()));
        }
    }
}
