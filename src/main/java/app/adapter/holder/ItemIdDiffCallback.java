/*
 * DiffUtil callback for EffectSlot lists: slots match only when their state fields are the same
 * object by reference, and matched slots are always reported as unchanged.
 */
package app.adapter.holder;

import androidx.recyclerview.widget.DiffUtil;

import app.soundfx.model.EffectSlot;

public final class ItemIdDiffCallback extends DiffUtil.ItemCallback {
    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        return true;
    }

    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        EffectSlot effectSlot = (EffectSlot) oldItem;
        EffectSlot effectSlot2 = (EffectSlot) newItem;
        return effectSlot.state == effectSlot2.state;
    }
}
