/*
 * Looks up the title and description TextViews once per inflated row, so ItemListAdapter can bind
 * text without repeated lookups; either may be null if the layout lacks that id.
 */
package app.callbacks;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView descriptionView;

    public ItemViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_item_title);
        descriptionView = itemView.findViewById(R.id.tv_item_desc);
    }
}
