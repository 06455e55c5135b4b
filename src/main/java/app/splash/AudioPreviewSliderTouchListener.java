/*
 * Tracks the user's drag on the preview slider. It raises the activity's isSeeking flag while a
 * finger is down, and it seeks the player once, on release.
 */
package app.splash;

import androidx.annotation.NonNull;

import com.google.android.material.slider.Slider;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.AudioPreviewActivity;

public final class AudioPreviewSliderTouchListener implements Slider.OnSliderTouchListener {

    public final AudioPreviewActivity activity;

    public AudioPreviewSliderTouchListener(AudioPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartTrackingTouch(@NonNull Slider slider) {
        // The flag stays true from touch-down until release; onStopTrackingTouch clears it.
        activity.isSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(@NonNull Slider slider) {
        AudioPreviewActivity activity = this.activity;
        // The flag is cleared before the seek. The slider value is truncated to a long, so 1234.9
        // seeks to 1234.
        activity.isSeeking = false;
        // 跳转到滑块位置
        activity.player.seekTo((long) slider.getValue(), true);
    }
}
