package holders;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

import app.stem.model.MediaItem;

public final class TaskDiffCallback extends DiffUtil.ItemCallback {
    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        return Objects.equals(((MediaItem) oldItem).path, ((MediaItem) newItem).path);
    }

    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        MediaItem a = (MediaItem) oldItem;
        MediaItem b = (MediaItem) newItem;
        // Only type and name are compared, so other changes don't redraw a row.
        return a.getType() == b.getType() && Objects.equals(a.name, b.name);
    }
}
