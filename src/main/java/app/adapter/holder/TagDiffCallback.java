package app.adapter.holder;

import androidx.recyclerview.widget.DiffUtil;

import app.music.task.TagEntry;

/**
 * Tags are matched by key, and a changed value rebinds the row.
 */
public final class TagDiffCallback extends DiffUtil.ItemCallback {
    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        return ((TagEntry) oldItem).value.equals(((TagEntry) newItem).value);
    }

    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        return ((TagEntry) oldItem).key.equals(((TagEntry) newItem).key);
    }
}
