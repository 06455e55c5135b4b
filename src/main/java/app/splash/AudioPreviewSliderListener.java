/*
 * Keeps the position label beside the preview slider in step with the slider value.
 */
package app.splash;

import androidx.annotation.NonNull;

import com.google.android.material.slider.Slider;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.AudioPreviewActivity;

public final class AudioPreviewSliderListener implements Slider.OnChangeListener {

    public final AudioPreviewActivity activity;

    public AudioPreviewSliderListener(AudioPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
        // The fromUser flag is ignored, so the label follows both drags and changes made from
        // code. The float value is truncated to a long before formatting.
        activity.positionView.setText
                (v4.DensityUtils.formatDuration((long) slider.getValue()));
    }
}
