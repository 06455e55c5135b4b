/*
 * Shows single programs as two-line text rows: the name as the value and the group as the title,
 * with underscores turned into spaces. It uses the same row layout that the long group cards
 * inflate.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.preset.PresetKey;

import app.adapter.holder.ParamTextHolder;
import app.adapter.holder.ProgramItemDiffCallback;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public class ProgramItemAdapter extends BaseListAdapter {
  public ProgramItemAdapter() {
    super(new ProgramItemDiffCallback());
  }

  @Override
  public final void bindItem(RecyclerView.ViewHolder holder, int position) {
    ParamTextHolder textHolder = (ParamTextHolder) holder;
    PresetKey item = (PresetKey) getItem(position);
    textHolder.value.setText(item.name);
    textHolder.title.setText(item.group.replaceAll("_", " "));
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ParamTextHolder(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_param_text, parent, false));
  }
}
