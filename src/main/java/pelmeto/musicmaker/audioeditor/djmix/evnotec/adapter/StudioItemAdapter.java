/*
 * Binds audio files to rows showing title, file name, duration, formatted size, a "more" button
 * and an optional tag label. Durations are filled in by DurationLoader. Tag text is looked up in
 * the TagStore singleton.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.DurationLoader;

import app.adapter.holder.StudioItemDiffCallback;
import app.adapter.holder.StudioItemViewHolder;

import app.stem.model.AudioFile;

import app.music.task.TagStore;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public class StudioItemAdapter extends BaseListAdapter {

    public StudioItemAdapter() {
        super(new StudioItemDiffCallback());
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        StudioItemViewHolder holder2 = (StudioItemViewHolder) holder;
        AudioFile item = (AudioFile) getItem(position);
        holder2.title.setText(item.title);
        holder2.fileName.setText(item.fileName);
        // The duration text is left to the DurationLoader singleton, which receives the view and
        // the item.
        DurationLoader.INSTANCE.bindDuration(holder2.duration, item);
        // Turns the byte count into a short, locale-aware size string using the view's context.
        holder2.size.setText(Formatter.formatFileSize(holder2.size.getContext(), item.size));
        // Only the "more" button is given the adapter's click handling here.
        bindClickListener(holder2.more, holder2);

        String tag = item.tag;
        TagStore tagStore = TagStore.getInstance();
        String displayText = null;
        // A null tag skips the lookup. A null tag and a tag with no entry in TagStore both hide
        // the label, using INVISIBLE so the row keeps its height.
        if (tag != null) {
            displayText = (String) tagStore.tags.get(tag);
        }
        TextView tags = holder2.tags;
        if (displayText == null) {
            tags.setVisibility(View.INVISIBLE);
        } else {
            tags.setText(displayText);
            tags.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StudioItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_track, parent, false));
    }
}
