/*
 * Applies a choice from the parameter popup to one effect slot row. The chosen menu item's id
 * picks an option from the SoundFxConfig, whose value goes into the SoundFXParamValue and whose
 * label plus unit goes into the TextView. The slot is then sent to the adapter's updateSoundFx if
 * its state is enabled, or its switch is checked if not.
 */
package app.adapter.holder;

import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.welnedor.soundfx.config.SoundFXParamValue;

import app.soundfx.model.EffectOption;
import app.soundfx.model.SoundFxConfig;
import app.soundfx.model.EffectSlot;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.SoundFxBeanLongAdapter;

public final class MenuItemSelectListener implements PopupMenu.OnMenuItemClickListener {
    public final SoundFxBeanLongAdapter adapter;
    public final SoundFxConfig param;
    public final SoundFXParamValue value;
    public final TextView label;
    public final EffectSlot item;
    public final SwitchItemHolder holder;

    public MenuItemSelectListener(SoundFxBeanLongAdapter soundFxBeanLongAdapter, SoundFxConfig soundFxConfig, SoundFXParamValue paramValue, TextView textView, EffectSlot effectSlot, SwitchItemHolder switchItemHolder) {
        this.adapter = soundFxBeanLongAdapter;
        this.param = soundFxConfig;
        this.value = paramValue;
        this.label = textView;
        this.item = effectSlot;
        this.holder = switchItemHolder;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        SoundFxBeanLongAdapter soundFxBeanLongAdapter = this.adapter;
        soundFxBeanLongAdapter.getClass();
        SoundFxConfig soundFxConfig = this.param;
        // Item ids are option indices, because ShowPopupClickListener adds option i with id i, so
        // picking id 2 reads options[2].
        EffectOption effectOption = soundFxConfig.options[menuItem.getItemId()];
        this.value.setValue(effectOption.value);
        this.label.setText(effectOption.label + soundFxConfig.unit);
        EffectSlot effectSlot = this.item;
        if (!effectSlot.subParams.isEmpty() && effectSlot.selectOption(effectOption)) {
            // post queues the runnable on the switch's message queue, so it runs after this click
            // handling returns rather than inside it.
            this.holder.enableSwitch.post(new com.unity3d.services.ads.operation.show.b(11, soundFxBeanLongAdapter, this.holder));
        }
        if (effectSlot.state.enabled) {
            soundFxBeanLongAdapter.updateSoundFx(effectSlot);
        } else {
            this.holder.enableSwitch.setChecked(true);
        }
        return true;
    }
}
