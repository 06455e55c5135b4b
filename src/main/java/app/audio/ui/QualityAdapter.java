package app.audio.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public final class QualityAdapter extends RecyclerView.Adapter {
    public final ArrayList list = new ArrayList();
    public QualityOption selectedOption;
    public View.OnClickListener listener;

    /**
     * The option must be in list. The previous row is refreshed only when it was found.
     */
    public final void select(QualityOption option) {
        int old = list.indexOf(selectedOption);
        selectedOption = option;
        if (old != -1) {
            notifyItemChanged(old);
        }
        notifyItemChanged(list.indexOf(option));
    }

    @Override
    public final int getItemCount() {
        return list.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        QualityOption option = (QualityOption) list.get(position);
        // Two-line label: the option's title resource, then its rate and value text.
        viewHolder.labelView.setText(viewHolder.labelView.getContext().getString(option.titleRes) + "\n" + option.getLabel());
        viewHolder.rowView.setSelected(option == selectedOption);
        // A keyed tag is used because FormatAdapter inflates the same row layout and uses the
        // plain tag for its QualityItem.
        viewHolder.rowView.setTag(R.id.quality_option_tag_key, option);
        viewHolder.rowView.setOnClickListener(listener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_save_option, parent, false));
    }
}
