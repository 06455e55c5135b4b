package widget;

import app.mix.Track;

import edit.ActionFactory;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.CircularSlider;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSideItemView;

public final class CircularSliderTouchListener implements CircularSlider.OnSliderTouchListener {
    public final MixSideItemView view;
    public final int mode;

    public CircularSliderTouchListener(MixSideItemView view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public void onStartTrackingTouch(CircularSlider slider) {
    }

    /**
     * Records one undo step only when the drag ends. If there is no track, or the pan is
     * unchanged, no history entry is made.
     */
    @Override
    public void onStopTrackingTouch(CircularSlider slider) {
        Track track = view.track;
        if (track == null || track.pan == slider.getValue()) {
            return;
        }
        // The new pan is recorded with the track's current panScale.
        ActionFactory action = view.seekGroupView.recordItemMove(track, slider.getValue(), track.panScale);
        view.groupView.pushEditStep(action);
        view.seekGroupView.updateUndoRedoButtons();
    }
}
