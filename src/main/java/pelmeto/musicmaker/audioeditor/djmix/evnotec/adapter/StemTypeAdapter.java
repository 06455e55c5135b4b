/*
 * Lists stem choices with their name and track count, plus a single selected position. While
 * firstRun is false, restricted choices cannot appear selected and show a badge instead.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.holder.StemTypeDiffCallback;
import app.adapter.holder.StemTypeViewHolder;

import app.stem.model.StemSelection;

import app.music.task.AppBootstrap;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public class StemTypeAdapter extends BaseListAdapter {
    /**
     * -1 means nothing is selected, so no row is highlighted until a caller sets a position.
     */
    public int selectedPosition = -1;
    /**
     * Set true by the constructor; while it stays true, restricted items are bound exactly like
     * unrestricted ones.
     */
    public boolean firstRun;

    public StemTypeAdapter() {
        super(new StemTypeDiffCallback());
        AppBootstrap.init();
        firstRun = true;
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        StemTypeViewHolder holder2 = (StemTypeViewHolder) holder;
        StemSelection item = (StemSelection) getItem(position);
        holder2.name.setText(item.name);
        holder2.tracks.setText(holder2.tracks.getContext().getString(R.string.tracks_with_placeholder, item.trackCount));
        // A restricted item shows the badge and is never drawn as selected, even at
        // selectedPosition.
        if (item.restricted && !firstRun) {
            holder2.itemView.setSelected(false);
            holder2.badge.setVisibility(View.VISIBLE);
        } else {
            holder2.itemView.setSelected(position == selectedPosition);
            // INVISIBLE rather than GONE keeps the badge's space, so row layouts match whether or
            // not the badge shows.
            holder2.badge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StemTypeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_stem_type, parent, false));
    }
}
