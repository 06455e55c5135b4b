/*
 * Lists tag entries as text rows. Each row gets its own click handler, which is given the adapter,
 * the holder, the entry and its position.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.holder.TagClickListener;
import app.adapter.holder.TagDiffCallback;
import app.adapter.holder.TagHolder;

import app.music.task.TagEntry;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public class ManagerTagAdapter extends BaseListAdapter {
  public final Activity activity;

  public ManagerTagAdapter(Activity activity) {
    super(new TagDiffCallback());
    this.activity = activity;
  }

  @Override
  public final void bindItem(RecyclerView.ViewHolder holder, int position) {
    TagHolder tagHolder = (TagHolder) holder;
    TagEntry item = (TagEntry) getItem(position);
    tagHolder.text.setText(item.value);
    // Replaces the shared listener that onBindViewHolder attached just before this call, so taps
    // on the row go to TagClickListener instead.
    tagHolder.itemView.setOnClickListener(new TagClickListener(this, tagHolder, item, position));
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new TagHolder(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_tag, parent, false));
  }
}
