package app.preset.ui;

import android.app.Application;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.MutableLiveData;

import app.audio.ui.NameSubmitCallback;
import app.audio.ui.PresetDialog;
import app.preset.data.FxConstants;
import app.soundfx.model.EffectPreset;
import app.preset.data.ImageLoaderHolder;
import app.soundfx.model.PresetCollection;

import v4.DensityUtils;

/**
 * Menu of a preset row, also used as the {@link NameSubmitCallback} of the
 * {@link PresetDialog} it opens.
 *
 * <p><b>onMenuItemClick:</b> item 2 opens a {@link PresetDialog} for the preset;
 * item 1 removes the stored preset from the current {@link PresetCollection},
 * saves and re-notifies observers.
 *
 * <p><b>onSubmit:</b> writes the dialog's name and icon into the preset, saves it
 * through {@link ImageLoaderHolder#save} and shows a toast on success.
 */
public final class PresetNameMenuListener implements PopupMenu.OnMenuItemClickListener, NameSubmitCallback {
    public final EffectPresetViewHolder viewHolder;
    public final EffectPreset preset;

    public PresetNameMenuListener(EffectPresetViewHolder viewHolder, EffectPreset preset) {
        this.viewHolder = viewHolder;
        this.preset = preset;
    }

    @Override
    public final void onSubmit(String name, String icon) {
        EffectPresetViewHolder holder = this.viewHolder;
        // The dialog has finished, so the holder no longer tracks it.
        holder.callback = null;
        // The preset keeps the new name and icon even when the save below returns null; the toast
        // appears only on success.
        preset.name = name;
        preset.icon = icon;
        FxConstants fxConstants = ImageLoaderHolder.loader;
        EffectPreset savedPreset = ImageLoaderHolder.save(preset);
        if (savedPreset != null) {
            Application application = holder.activity.getApplication();
            DensityUtils.showToast(application, 2131886546);
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        EffectPresetViewHolder holder = this.viewHolder;
        int item = menuItem.getItemId();
        EffectPreset target = this.preset;
        // Only item ids 1 and 2 act; others are consumed silently.
        if (item == 2) {
            PresetDialog dialog = new PresetDialog(holder.activity, holder.presetLauncher, holder.dialogLauncher);
            holder.callback = dialog;
            dialog.presetPicker = new PresetNameMenuListener(holder, target);
            dialog.showPreset(target);
        } else if (item == 1) {
            FxConstants fxConstants = ImageLoaderHolder.loader;
            PresetCollection collection = ImageLoaderHolder.collection;
            if (collection != null) {
                // The stored counterpart is removed, not necessarily the object this listener
                // holds.
                EffectPreset storedPreset = ImageLoaderHolder.find(target);
                if (storedPreset != null) {
                    collection.presets.remove(storedPreset);
                    ImageLoaderHolder.persist();
                    MutableLiveData observers = ImageLoaderHolder.presetsLiveData;
                    // Re-posting the same value makes observers of the preset list run again.
                    observers.postValue(observers.getValue());
                    // The deleted preset no longer exists, so the row's selection is cleared.
                    holder.item.select(null);
                }
            }
        }
        return true;
    }
}
