/*
 * Lists effect descriptors, each with a name, a description and an icon loaded through the shared
 * image loader, using SoundFxItemDiffCallback for list diffs.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.preset.data.ImageLoaderHolder;

import app.soundfx.model.EffectDescriptor;

import app.adapter.holder.SoundFxItemDiffCallback;
import app.adapter.holder.SoundFxItemViewHolder;

import app.preset.data.FxConstants;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public class SoundFxItemAdapter extends BaseListAdapter {

    public SoundFxItemAdapter() {
        super(new SoundFxItemDiffCallback());
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        SoundFxItemViewHolder holder2 = (SoundFxItemViewHolder) holder;
        EffectDescriptor item = (EffectDescriptor) getItem(position);
        holder2.name.setText(item.name);
        holder2.description.setText(item.description);
        FxConstants loader = ImageLoaderHolder.loader;
        // Icons are loaded by the descriptor's iconKey with the loader's prefix, the same way as
        // in the short slot strip.
        loader.load((String) loader.prefix, item.iconKey, holder2.icon);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SoundFxItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sound_fx, parent, false));
    }
}
