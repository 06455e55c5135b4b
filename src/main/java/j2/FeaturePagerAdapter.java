package j2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import i2.FeatureItem;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

// The pro feature cards, repeated without end so the pager can keep turning.
public final class FeaturePagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<FeatureItem> items = new ArrayList<>();

    public void submitList(List<FeatureItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE positions make the cards seem endless; an empty list reports 0, so
        // onBindViewHolder never divides by zero.
        return items.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feature_pro, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions wrap over the list: with 3 items, position 7 shows item 1.
        FeatureItem item = items.get(position % items.size());
        ImageView icon = holder.itemView.findViewById(R.id.icon);
        // An icon of 0 means no icon, and a layout without R.id.icon is allowed.
        if (icon != null && item.icon != 0) {
            icon.setImageResource(item.icon);
        }
        ((TextView) holder.itemView.findViewById(R.id.text)).setText(item.text);
    }
}
