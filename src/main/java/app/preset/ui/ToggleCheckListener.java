/*
 * Turns an effect slot on or off from its switch and pushes the change to the sound processor of
 * the row's host.
 */
package app.preset.ui;

import android.widget.CompoundButton;

import app.mix.FxController;
import app.soundfx.session.SoundFxProcessor;
import app.soundfx.model.EffectPreset;
import app.soundfx.model.EffectSlot;

public final class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final EffectRowView owner;
    public final EffectSlot item;

    public ToggleCheckListener(EffectRowView owner, EffectSlot item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        EffectRowView row = owner;
        row.getClass();
        item.state.enabled = isChecked;
        FxController fx = row.host;
        EffectPreset fxPreset = fx.defaultFx;
        // With no default preset, the enabled flag is stored but nothing is reapplied or notified.
        // Otherwise the preset is made the processor's primary params if it is not already,
        // applyParams runs in both cases, and notifyChanged follows.
        if (fxPreset != null) {
            SoundFxProcessor processor = fx.engine;
            if (processor.primaryParams == fxPreset) {
                processor.applyParams();
            } else {
                processor.primaryParams = fxPreset;
                processor.applyParams();
            }
            fx.notifyChanged();
        }
    }
}
