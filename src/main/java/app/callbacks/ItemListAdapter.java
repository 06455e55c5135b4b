/*
 * RecyclerView adapter for a list of TitleItem rows. It inflates a title-only layout or a layout
 * with title and description, depending on the compact flag fixed at construction.
 */
package app.callbacks;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public final class ItemListAdapter extends RecyclerView.Adapter {
    public final List items;
    public final boolean compact;

    public ItemListAdapter(List items, boolean compact) {
        this.items = items;
        this.compact = compact;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // descriptionView is only touched when compact is false, so the compact layout need not
        // contain the description view.
        View view = inflater.inflate(compact ? R.layout.layout_item_list_adapter_2 : R.layout.layout_item_list_adapter, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // Raw list elements are cast to TitleItem, so any other element type fails here; both
        // texts come from string resource ids.
        TitleItem title = (TitleItem) this.items.get(position);
        viewHolder.titleView.setText(title.titleRes);
        if (!compact) {
            viewHolder.descriptionView.setText(title.descriptionRes);
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}
