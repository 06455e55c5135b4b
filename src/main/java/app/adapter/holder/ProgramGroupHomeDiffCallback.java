package app.adapter.holder;

import androidx.recyclerview.widget.DiffUtil;

import app.elrivik.PresetItem;

public final class ProgramGroupHomeDiffCallback extends DiffUtil.ItemCallback {
    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        // Contents always count as equal, so an item with the same name is never redrawn by the
        // diff.
        return true;
    }

    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        return ((PresetItem) oldItem).name.equals(((PresetItem) newItem).name);
    }
}
