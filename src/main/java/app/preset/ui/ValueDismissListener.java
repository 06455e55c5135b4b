/*
 * Runs when an effect row's value picker popup closes. It stores the picked value in the slot's
 * third parameter, shows the picked label in valueLabel, then pushes the change to the host's
 * processor.
 */
package app.preset.ui;

import android.widget.PopupWindow;
import android.widget.TextView;

import app.soundfx.model.EffectSlot;

public final class ValueDismissListener implements PopupWindow.OnDismissListener {
    public final EffectRowView owner;
    public final EffectSlot item;
    public final TextView valueLabel;

    public ValueDismissListener(EffectRowView owner, EffectSlot item, TextView valueLabel) {
        this.owner = owner;
        this.item = item;
        this.valueLabel = valueLabel;
    }

    @Override
    public final void onDismiss() {
        EffectRowView row = owner;
        String value = row.valuePicker.getValue();
        String text = row.valuePicker.getLabel();
        EffectSlot item = this.item;
        item.state.params[2].setValue(value);
        valueLabel.setText(text);
        // An enabled slot reapplies the host's default preset, making it primary if needed, and
        // notifies listeners; nothing more happens when there is no default preset. A disabled
        // slot instead gets its bypass switch checked.
        if (item.state.enabled) {
            app.mix.FxController fx = row.host;
            app.soundfx.model.EffectPreset fxPreset = fx.defaultFx;
            if (fxPreset != null) {
                app.soundfx.session.SoundFxProcessor processor = fx.engine;
                if (processor.primaryParams == fxPreset) {
                    processor.applyParams();
                } else {
                    processor.primaryParams = fxPreset;
                    processor.applyParams();
                }
                fx.notifyChanged();
            }
        } else {
            row.bypassSwitch.setChecked(true);
        }
    }
}
