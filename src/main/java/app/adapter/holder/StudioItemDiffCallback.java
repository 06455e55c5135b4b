package app.adapter.holder;

import androidx.recyclerview.widget.DiffUtil;

import app.stem.model.AudioFile;

public final class StudioItemDiffCallback extends DiffUtil.ItemCallback {
    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        AudioFile a = (AudioFile) oldItem;
        AudioFile b = (AudioFile) newItem;
        // A change in size, modification time, title or tag rebinds the row. Tags are compared as
        // strings, so a null tag does not throw.
        return a.size == b.size && a.lastModified == b.lastModified && a.title.equals(b.title) && String.valueOf(a.tag).equals(String.valueOf(b.tag));
    }

    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        // Files are identified by their path.
        return ((AudioFile) oldItem).path.equals(((AudioFile) newItem).path);
    }
}
