/*
 * Shows preset items as rows of a title and an icon taken from the item's resource id. Row clicks
 * are handled by the base adapter.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.elrivik.PresetItem;

import app.adapter.holder.ProgramGroupHomeDiffCallback;
import app.adapter.holder.ProgramGroupHomeHolder;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public class ProgramGroupHomeAdapter extends BaseListAdapter {
  public ProgramGroupHomeAdapter() {
    super(new ProgramGroupHomeDiffCallback());
  }

  @Override
  public final void bindItem(RecyclerView.ViewHolder holder, int position) {
    ProgramGroupHomeHolder homeHolder = (ProgramGroupHomeHolder) holder;
    PresetItem item = (PresetItem) getItem(position);
    homeHolder.title.setText(item.title);
    // iconRes goes straight to setImageResource, so it must name a drawable resource.
    homeHolder.icon.setImageResource(item.iconRes);
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ProgramGroupHomeHolder(
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_program_group_home_list, parent, false));
  }
}
