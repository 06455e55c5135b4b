/*
 * Routes the preset panel's menu, list-item and name-dialog events to edits of shared state: the
 * host's current effect chain, the sound engine, the panel's effectRows, its two adapters and the
 * stored presets. PresetPanel creates instances with selectors 0 to 3 for its menu and adapters.
 * onMenuItemClick creates further instances with selectors 4 to 6 as the submit callbacks of the
 * dialogs it opens. A removal uses one position for the host's effects, the engine, effectRows and
 * both adapters, so those lists must stay in the same order.
 */
package app.preset.ui;

import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.MutableLiveData;

import app.adapter.holder.ItemClickListener;
import app.audio.ui.NameSubmitCallback;
import app.audio.ui.PresetDialog;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import app.mix.FxController;
import app.preset.data.FxConstants;
import app.preset.data.DeleteFileTask;
import app.soundfx.model.EffectPreset;
import app.soundfx.model.EffectSlot;
import app.preset.data.ImageLoaderHolder;
import app.soundfx.model.Effect;
import app.soundfx.session.SoundFxProcessor;
import kotlin.text.StringsKt;

import com.welnedor.soundfx.SoundFX;

import v4.DensityUtils;

import java.util.ArrayList;
import java.util.Iterator;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.SoundFxBeanShortAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.BaseActivity;

/**
 * Popup-menu, list-item and name-dialog callbacks of a {@link PresetPanel};
 * {@link #selector} picks which behaviour an instance has.
 *
 * <p><b>onMenuItemClick:</b> group 0 opens {@link PresetDialog} for the opened preset;
 * in group 1, item 0 discards the edits by copying the opened preset's effects back,
 * item 1 opens the dialog for the edited preset and item 2 for the opened one.
 *
 * <p><b>onItemClick:</b> selector 1 scrolls the long list to the tapped position;
 * otherwise a tap on the close button removes that effect from the host, the sound
 * engine and both lists.
 *
 * <p><b>onSubmit:</b> selector 5 renames the edited preset and changes its icon,
 * deleting an old local icon file; every other selector saves through
 * {@link PresetPanel#applyEdit}.
 */
public final class PresetMenuListener implements PopupMenu.OnMenuItemClickListener, ItemClickListener, NameSubmitCallback {
    /**
     * Picks the behaviour; PresetPanel passes 0 to 3, and this class passes 4, 5 and 6 to the
     * dialogs it opens.
     */
    public final int selector;
    public final PresetPanel owner;

    public PresetMenuListener(PresetPanel panel, int selector) {
        this.selector = selector;
        this.owner = panel;
    }

    /**
     * Selector 1 comes from the short adapter and only scrolls the long list; any other selector
     * acts only when the tapped view is the close button.
     */
    @Override
    public final void onItemClick(View view, int position, Object item) {
        switch (this.selector) {
            case 1:
                EffectSlot bean = (EffectSlot) item;
                owner.longList.scrollToPosition(position);
                return;
            default:
                EffectSlot effect = (EffectSlot) item;
                if (view.getId() == R.id.closeSoundFx) {
                    FxController fxController = owner.host;
                    if (fxController.currentFx != null) {
                        // The effect leaves the host chain first, and the native chain drops the
                        // same index only when an engine and its secondary params both exist.
                        Effect removed = (Effect) fxController.currentFx.effects.remove(position);
                        SoundFxProcessor engine = fxController.engine;
                        SoundFX soundFx = engine.soundFx;
                        if (soundFx != null && engine.secondaryParams != null) {
                            soundFx.remove(soundFx.nativeHandle, position);
                        }
                        fxController.notifyChanged();
                    }
                    // effectRows shrinks at the same index before the adapters are notified, so
                    // their item counts match the data they are told about.
                    owner.effectRows.remove(position);
                    // Keep the two lists in lockstep: the short list mirrors the long
                    // list's items, so removing the effect must remove it from both.
                    owner.longAdapter.notifyItemRemoved(position);
                    owner.shortAdapter.notifyItemRemoved(position);
                    // Selection moves only when the removed item was at or before it. Example:
                    // with 3 selected, removing 1 gives 2; removing 3 itself with three items left
                    // keeps 3, clamped to 2; an empty list clamps to 0.
                    if (position <= owner.shortAdapter.selectedPosition) {
                        int selection = Math.max(0, Math.min(owner.shortAdapter.getItemCount() - 1,
                                position < owner.shortAdapter.selectedPosition
                                        ? owner.shortAdapter.selectedPosition - 1
                                        : owner.shortAdapter.selectedPosition));
                        SoundFxBeanShortAdapter shortList = owner.shortAdapter;
                        // Both the old and the new position are redrawn so that only one item
                        // shows as selected.
                        if (shortList.selectedPosition != selection) {
                            shortList.notifyItemChanged(shortList.selectedPosition);
                            shortList.selectedPosition = selection;
                            shortList.notifyItemChanged(selection);
                        }
                        // Redrawn again even when the index is unchanged, because a different item
                        // now sits at that position.
                        owner.shortAdapter.notifyItemChanged(selection);
                    }
                    owner.refresh();
                    return;
                }
                // Taps on other views of an item are ignored.
                return;
        }
    }

    @Override
    public final void onSubmit(String name, String icon) {
        switch (this.selector) {
            // This case and default both clear activeDialog before saving, so the panel stops
            // holding the dialog that just submitted.
            case 4:
                owner.activeDialog = null;
                owner.applyEdit(name, icon);
                return;
            case 5:
                owner.activeDialog = null;
                EffectPreset livePreset = owner.currentPreset;
                livePreset.name = name;
                FxConstants fxConstants = ImageLoaderHolder.loader;
                if (!DensityUtils.areEqual(livePreset.icon, icon)) {
                    String oldIcon = livePreset.icon;
                    if (StringsKt.startsWith(oldIcon, "file://", false)) {
                        String oldFilePath = livePreset.icon;
                        String oldPath = oldFilePath.substring(7);
                        CoroutineDispatcher dispatcher = Dispatchers.getDefault();
                        DensityUtils.launch(DensityUtils.scopeOf(Dispatchers.getIO()), null, null, new DeleteFileTask(oldPath, null), 3);
                    }
                }
                // The new icon is stored whether or not it changed, and then all presets are
                // persisted.
                livePreset.icon = icon;
                ImageLoaderHolder.persist();
                // Re-post the current value so observers of the preset list refresh.
                MutableLiveData presetsLiveData = ImageLoaderHolder.presetsLiveData;
                presetsLiveData.postValue(presetsLiveData.getValue());
                owner.refresh();
                DensityUtils.showToast(owner.activity.getApplication(), 2131886215);
                return;
            default:
                owner.activeDialog = null;
                owner.applyEdit(name, icon);
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        int groupId = item.getGroupId();
        ActivityResultLauncher activityResultLauncher = owner.importLauncher;
        ActivityResultLauncher activityResultLauncher2 = owner.presetLauncher;
        BaseActivity baseActivity = owner.activity;
        EffectPreset effectPreset = owner.originalPreset;
        // Group 0 is what the panel's menu adds when there is no edited copy or the opened preset
        // is built in; its dialog submits to selector 4, which saves into the opened preset.
        if (groupId == 0) {
            PresetDialog presetDialog = new PresetDialog(baseActivity, activityResultLauncher2, activityResultLauncher);
            owner.activeDialog = presetDialog;
            presetDialog.presetPicker = new PresetMenuListener(owner, 4);
            presetDialog.showPreset(effectPreset);
        } else if (item.getGroupId() == 1) {
            // Item 0 is added only while the edited copy's effects differ from the opened
            // preset's; it empties the copy's list and refills it with copy() of each original
            // effect, in the same order.
            if (itemId == 0) {
                FxConstants fxConstants = ImageLoaderHolder.loader;
                EffectPreset livePreset = owner.currentPreset;
                // Nothing happens when the opened preset has no stored copy.
                if (livePreset != null) {
                    ArrayList source = effectPreset.effects;
                    ArrayList dest = livePreset.effects;
                    dest.clear();
                    Iterator it = source.iterator();
                    while (it.hasNext()) {
                        Effect copy = ((Effect) it.next()).copy();
                        dest.add(copy);
                    }
                    FxConstants fxConstants2 = ImageLoaderHolder.loader;
                    ImageLoaderHolder.persist();
                    owner.refresh();
                }
            } else {
                // One dialog serves items 1 and 2: item 1 renames the edited copy through selector
                // 5, and item 2 saves the opened preset through selector 6, which takes the
                // default applyEdit path.
                PresetDialog presetDialog2 = new PresetDialog(baseActivity, activityResultLauncher2, activityResultLauncher);
                owner.activeDialog = presetDialog2;
                if (itemId == 1) {
                    presetDialog2.presetPicker = new PresetMenuListener(owner, 5);
                    presetDialog2.showPreset(owner.currentPreset);
                } else if (itemId == 2) {
                    presetDialog2.presetPicker = new PresetMenuListener(owner, 6);
                    presetDialog2.showPreset(effectPreset);
                }
            }
        }
        // Returning true marks every menu click as handled.
        return true;
    }
}
