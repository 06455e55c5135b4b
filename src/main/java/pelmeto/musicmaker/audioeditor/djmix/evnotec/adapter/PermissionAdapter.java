/*
 * Shows permission entries in a list that appears endless. It reports a huge count when it has
 * items and maps every position back onto the real list by remainder. Items count as the same when
 * they are equal, and as unchanged when their keys match. Each holder keeps its title and click
 * view in lazies, and binding attaches the base click listener to that click view as well as to
 * the whole row.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.holder.PermissionItem;
import app.adapter.holder.ViewLookup;

import kotlin.Lazy;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public final class PermissionAdapter extends BaseListAdapter {
  public PermissionAdapter() {
    super(
        new DiffUtil.ItemCallback<PermissionItem>() {
          @Override
          public final boolean areItemsTheSame(
              PermissionItem oldItem, PermissionItem newItem) {
            DensityUtils.checkParameter(oldItem, "oldItem");
            DensityUtils.checkParameter(newItem, "newItem");
            return DensityUtils.isEqual(oldItem, newItem);
          }

          @Override
          public final boolean areContentsTheSame(
              PermissionItem oldItem, PermissionItem newItem) {
            DensityUtils.checkParameter(oldItem, "oldItem");
            DensityUtils.checkParameter(newItem, "newItem");
            return DensityUtils.isEqual(oldItem.key, newItem.key);
          }
        });
  }

  @Override
  public final Object getItem(int position) {
    PermissionItem item =
        (PermissionItem) super.getItem(position % getCurrentList().size());
    DensityUtils.checkExpression(item, "getItem(...)");
    return item;
  }

  // Reports an effectively endless list; positions wrap around the current items.
  @Override
  public final int getItemCount() {
    return getCurrentList().isEmpty() ? 0 : Integer.MAX_VALUE;
  }

  @Override
  public final void bindItem(RecyclerView.ViewHolder holder, int position) {
    ViewHolder viewHolder = (ViewHolder) holder;
    DensityUtils.checkParameter(viewHolder, "holder");
    // Besides the row view, the click view also carries the holder and the shared listener.
    bindClickListener((View) viewHolder.clickView.getValue(), (RecyclerView.ViewHolder) viewHolder);
    // Calls the base getItem directly, so the wrap is done here as well.
    Object item =
        super.getItem(position % getCurrentList().size() % getCurrentList().size());
    DensityUtils.checkExpression(item, "getItem(...)");
    PermissionItem permissionItem = (PermissionItem) item;
    // The title view is held in a Lazy and read through getValue.
    Object value = viewHolder.title.getValue();
    DensityUtils.checkExpression(value, "getValue(...)");
    ((TextView) value).setText(permissionItem.text);
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    DensityUtils.checkParameter(parent, "parent");
    View inflate =
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_permission_list, parent, false);
    DensityUtils.checkNotNull(inflate);
    return new ViewHolder(inflate);
  }

  public static final class ViewHolder extends RecyclerView.ViewHolder {
    public static final int VIEW_TYPE;
    public final Lazy clickView;
    public final Lazy title;

    static {
      VIEW_TYPE = 0;
    }

    /**
     * Lookup index 0 gives the title and index 1 the click view, matching how bindItem uses them.
     */
    public ViewHolder(View itemView) {
      super(itemView);
      this.title = DensityUtils.lazy(new ViewLookup(itemView, 0));
      this.clickView = DensityUtils.lazy(new ViewLookup(itemView, 1));
    }
  }
}
