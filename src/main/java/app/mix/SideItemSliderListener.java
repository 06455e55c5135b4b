package app.mix;

import com.google.android.material.slider.Slider;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSideItemView;

public final class SideItemSliderListener implements Slider.OnSliderTouchListener {
    public final MixSideItemView view;

    public SideItemSliderListener(MixSideItemView view) {
        this.view = view;
    }

    @Override
    public void onStartTrackingTouch(Slider slider) {
    }

    @Override
    public void onStopTrackingTouch(Slider slider) {
        Track track = view.track;
        // A detached view or an unchanged value leaves the track alone, so the player is refreshed
        // only when the volume really moves.
        if (track != null && track.volume != slider.getValue()) {
            track.volume = slider.getValue();
            view.seekGroupView.refreshAudioPlayer();
        }
    }
}
