package app.audio.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

/**
 * Every element of format must be a QualityItem. The selection is matched by identity, not equals.
 */
public final class FormatAdapter extends RecyclerView.Adapter {
    public final List format;
    public QualityItem selectedItem;
    public View.OnClickListener listener;

    public FormatAdapter(List format) {
        this.format = format;
    }

    @Override
    public final int getItemCount() {
        return format.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        QualityItem item = (QualityItem) format.get(position);
        viewHolder.labelView.setText(item.name);
        // Rows are recycled, so selection and tag are set on every bind.
        viewHolder.rowView.setSelected(item == selectedItem);
        // The shared listener reads the clicked item back from this tag. It must be set before
        // rows are bound, or earlier rows keep the old listener.
        viewHolder.rowView.setTag(item);
        viewHolder.rowView.setOnClickListener(listener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_save_option, parent, false));
    }
}
