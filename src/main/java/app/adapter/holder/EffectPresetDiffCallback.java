package app.adapter.holder;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

import app.soundfx.model.EffectPreset;

public final class EffectPresetDiffCallback extends DiffUtil.ItemCallback {
    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        EffectPreset a = (EffectPreset) oldItem;
        EffectPreset b = (EffectPreset) newItem;
        // Only name and icon decide whether a row is redrawn.
        return Objects.equals(a.name, b.name) && Objects.equals(a.icon, b.icon);
    }

    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        // Objects are compared by identity, so an equal preset rebuilt as a new object counts as a
        // different item.
        return oldItem == newItem;
    }
}
