package viewlisteners;

import android.content.Context;

import com.google.android.material.slider.Slider;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.RecordingDelayView;

public final class DelayChangedListener implements Slider.OnChangeListener {
    public final RecordingDelayView view;
    public final Context context;

    public DelayChangedListener(RecordingDelayView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        // The float is truncated toward zero, so 250.7 shows as 250ms. The label updates on every
        // change, whether or not it came from the user.
        view.delayLabel.setText(context.getString(2131886582) + ": " + ((int) value) + "ms");
    }
}
