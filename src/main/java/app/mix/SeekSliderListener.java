package app.mix;

import com.google.android.material.slider.Slider;

import edit.ActionFactory;
import edit.EditItem;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSeekGroupView;

public final class SeekSliderListener implements Slider.OnSliderTouchListener {
    public final MixSeekGroupView view;
    public float startGain;

    public SeekSliderListener(MixSeekGroupView view) {
        this.view = view;
    }

    @Override
    public void onStartTrackingTouch(Slider slider) {
        // Remembers the gain at touch start so the edit step can hold both the old and the new
        // value.
        startGain = view.getVolumeGain();
    }

    @Override
    public void onStopTrackingTouch(Slider slider) {
        float gain = slider.getValue();
        // An edit step is pushed only when setVolumeGain returns true. Its values are {new gain,
        // gain at touch start}.
        if (view.setVolumeGain(gain)) {
            EditItem item = new EditItem(33);
            item.item = view;
            item.values = new float[]{gain, startGain};
            view.groupView.pushEditStep(ActionFactory.create(33, item));
            view.updateUndoRedoButtons();
        }
    }
}
