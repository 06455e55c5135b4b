package app.adapter.holder;

import androidx.recyclerview.widget.DiffUtil;

public final class ProgramItemDiffCallback extends DiffUtil.ItemCallback {
    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        // Items that equals() matches always count as unchanged, so they are never rebound.
        return true;
    }

    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        return oldItem.equals(newItem);
    }
}
