/*
 * Base for list adapters that diff their items and route row clicks. On each bind it first tags
 * the row view with its holder and attaches the shared click listener, then calls the subclass's
 * bindItem. Subclasses may call bindClickListener on extra child views too. dispatchItemClick
 * hands a click to itemListener when one is set.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter;

import android.view.View;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.nativeAds.a_2;

import app.adapter.holder.ItemClickListener;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public abstract class BaseListAdapter<
        T, VH extends RecyclerView.ViewHolder>
    extends ListAdapter<T, VH> {
  /**
   * One instance, attached to every view given to bindClickListener.
   */
  public final a_2 clickListener = new a_2(this, 4);
  public ItemClickListener itemListener;

  public BaseListAdapter(DiffUtil.ItemCallback<T> diffCallback) {
    super(diffCallback);
  }

  /**
   * Stores the holder under tag_view_holder so the clicked view can be traced back to its row.
   */
  public final void bindClickListener(View view, RecyclerView.ViewHolder viewHolder) {
    view.setTag(R.id.tag_view_holder, viewHolder);
    view.setOnClickListener(this.clickListener);
  }

  public abstract void bindItem(RecyclerView.ViewHolder viewHolder, int i);

  /**
   * Widens ListAdapter's protected getItem to public.
   */
  @Override
  public T getItem(int position) {
    return super.getItem(position);
  }

  public void dispatchItemClick(
      View clickView, RecyclerView.ViewHolder holder, int position, Object item) {
    ItemClickListener listener = this.itemListener;
    // With no listener set, the click is dropped.
    if (listener != null) {
      listener.onItemClick(clickView, position, item);
    }
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Runs before bindItem, so a subclass that sets its own click listener on itemView replaces
    // this one.
    bindClickListener(holder.itemView, holder);
    bindItem(holder, position);
  }
}
