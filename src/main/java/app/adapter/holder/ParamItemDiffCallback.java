/*
 * DiffUtil callback for AudioFile lists: items are the same when their display names are equal,
 * and their contents are unchanged when their path strings are equal. Items of any other class
 * throw ClassCastException at the casts.
 */
package app.adapter.holder;

import androidx.recyclerview.widget.DiffUtil;

import app.stem.model.AudioFile;
import app.stem.model.MediaItem;

public final class ParamItemDiffCallback extends DiffUtil.ItemCallback {
    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        MediaItem audioFile = (AudioFile) oldItem;
        MediaItem audioFile2 = (AudioFile) newItem;
        return audioFile.path.equals(audioFile2.path);
    }

    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        MediaItem audioFile = (AudioFile) oldItem;
        MediaItem audioFile2 = (AudioFile) newItem;
        return audioFile.getDisplayName().equals(audioFile2.getDisplayName());
    }
}
