/*
 * Opens a PopupMenu at the clicked view listing one parameter's options, and hands every pick to a
 * MenuItemSelectListener built with this listener's adapter, parameter, value, label, slot and
 * holder. All six are fixed at construction, and a new menu and selection listener are created on
 * each click.
 */
package app.adapter.holder;

import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.welnedor.soundfx.config.SoundFXParamValue;

import app.soundfx.model.EffectOption;
import app.soundfx.model.SoundFxConfig;
import app.soundfx.model.EffectSlot;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.SoundFxBeanLongAdapter;

public final class ShowPopupClickListener implements View.OnClickListener {
    public final SoundFxBeanLongAdapter adapter;
    public final SoundFxConfig param;
    public final SoundFXParamValue value;
    public final TextView label;
    public final EffectSlot item;
    public final SwitchItemHolder holder;

    public ShowPopupClickListener(SoundFxBeanLongAdapter soundFxBeanLongAdapter, SoundFxConfig soundFxConfig, SoundFXParamValue paramValue, TextView textView, EffectSlot effectSlot, SwitchItemHolder switchItemHolder) {
        this.adapter = soundFxBeanLongAdapter;
        this.param = soundFxConfig;
        this.value = paramValue;
        this.label = textView;
        this.item = effectSlot;
        this.holder = switchItemHolder;
    }

    @Override
    public final void onClick(View v) {
        SoundFXParamValue paramValue = this.value;
        TextView textView = this.label;
        EffectSlot effectSlot = this.item;
        SwitchItemHolder switchItemHolder = this.holder;
        SoundFxBeanLongAdapter soundFxBeanLongAdapter = this.adapter;
        soundFxBeanLongAdapter.getClass();
        // Anchored on the clicked view and built with its context.
        PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
        SoundFxConfig soundFxConfig = this.param;
        EffectOption[] effectOptionArr = soundFxConfig.options;
        // The first option is not offered in the menu
        for (int i = 1; i < effectOptionArr.length; i++) {
            // Group 0 with item id and order both i ties each entry to options[i]; with four
            // options the menu shows entries 1 to 3, and with one option or none it is empty.
            popupMenu.getMenu().add(0, i, i, effectOptionArr[i].label);
        }
        popupMenu.setOnMenuItemClickListener(new MenuItemSelectListener(soundFxBeanLongAdapter, soundFxConfig, paramValue, textView, effectSlot, switchItemHolder));
        popupMenu.show();
    }
}
