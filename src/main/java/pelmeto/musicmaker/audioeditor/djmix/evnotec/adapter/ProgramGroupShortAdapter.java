/*
 * Shows program groups compactly as a category title and icon. It uses the same diff callback as
 * the long card list.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.holder.ProgramGroupLongDiffCallback;
import app.adapter.holder.ProgramGroupShortHolder;

import evnotec.tasks.ProgramGroup;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public class ProgramGroupShortAdapter extends BaseListAdapter {
  public ProgramGroupShortAdapter() {
    super(new ProgramGroupLongDiffCallback());
  }

  @Override
  public final void bindItem(RecyclerView.ViewHolder holder, int position) {
    ProgramGroupShortHolder shortHolder = (ProgramGroupShortHolder) holder;
    ProgramGroup item = (ProgramGroup) getItem(position);
    shortHolder.title.setText(item.category.title);
    // Only the category is shown; the group's programs are not read here.
    shortHolder.icon.setImageResource(item.category.iconRes);
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ProgramGroupShortHolder(
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_program_group_short_list, parent, false));
  }
}
