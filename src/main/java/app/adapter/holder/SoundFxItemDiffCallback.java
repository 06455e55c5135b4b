package app.adapter.holder;

import androidx.recyclerview.widget.DiffUtil;

import app.soundfx.model.EffectDescriptor;

public final class SoundFxItemDiffCallback extends DiffUtil.ItemCallback {
    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        return true;
    }

    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        // Effects are matched by type only. Contents always compare equal, so a matched row is
        // never rebound.
        return ((EffectDescriptor) oldItem).type == ((EffectDescriptor) newItem).type;
    }
}
