/*
 * Shows effect slots as an icon strip with one highlighted position. The icons come from the
 * shared image loader. A click first runs the base click dispatch, then moves the highlight.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.soundfx.model.EffectSlot;
import app.preset.data.ImageLoaderHolder;

import app.adapter.holder.IconHolder;
import app.adapter.holder.ItemIdDiffCallback;

import app.preset.data.FxConstants;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public class SoundFxBeanShortAdapter extends BaseListAdapter {
    /**
     * Starts at 0, so the first icon is highlighted before any click.
     */
    public int selectedPosition;

    public SoundFxBeanShortAdapter() {
        super(new ItemIdDiffCallback());
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        IconHolder holder2 = (IconHolder) holder;
        EffectSlot item = (EffectSlot) getItem(position);
        holder2.icon.setSelected(position == selectedPosition);
        FxConstants loader = ImageLoaderHolder.loader;
        // Loads the slot's icon by iconKey into the holder, using the loader's prefix.
        loader.load((String) loader.prefix, item.descriptor.iconKey, holder2.icon);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sound_fx_short, parent, false);
        return new IconHolder(v);
    }

    @Override
    public final void dispatchItemClick(View v, RecyclerView.ViewHolder holder, int position, Object item) {
        super.dispatchItemClick(v, holder, position, item);
        // The highlight update is posted to run after the current click handling.
        // notifyDataSetChanged rebinds every row so that the previously selected icon loses its
        // highlight.
        v.post(() -> {
            selectedPosition = position;
            notifyDataSetChanged();
        });
    }
}
