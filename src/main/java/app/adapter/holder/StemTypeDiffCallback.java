package app.adapter.holder;

import androidx.recyclerview.widget.DiffUtil;

import app.stem.model.StemSelection;

public final class StemTypeDiffCallback extends DiffUtil.ItemCallback {
    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        // String.valueOf turns a null old label into "null", so this comparison does not throw on
        // it.
        return String.valueOf(((StemSelection) oldItem).label).equals(((StemSelection) newItem).label);
    }

    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        StemSelection a = (StemSelection) oldItem;
        StemSelection b = (StemSelection) newItem;
        // The row is rebound when the track count, restricted flag or name changes.
        return a.trackCount == b.trackCount && a.restricted == b.restricted && String.valueOf(a.name).equals(b.name);
    }
}
