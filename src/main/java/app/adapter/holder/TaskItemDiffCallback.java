package app.adapter.holder;

import androidx.recyclerview.widget.DiffUtil;

import app.project.ProjectItem;

public final class TaskItemDiffCallback extends DiffUtil.ItemCallback {
    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        // A null old id becomes "null" here instead of throwing.
        return String.valueOf(((ProjectItem) oldItem).id).equals(((ProjectItem) newItem).id);
    }

    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        // Contents never match, so every matched item is rebound on each update.
        return false;
    }
}
