package app.adapter.holder;

import androidx.recyclerview.widget.DiffUtil;

import evnotec.tasks.ProgramGroup;

public final class ProgramGroupLongDiffCallback extends DiffUtil.ItemCallback {
    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        return ((ProgramGroup) oldItem).programs.equals(((ProgramGroup) newItem).programs);
    }

    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        // Rows are matched by category name. Contents count as unchanged while the program lists
        // are equal.
        return ((ProgramGroup) oldItem).category.name.equals(((ProgramGroup) newItem).category.name);
    }
}
