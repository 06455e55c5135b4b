/*
 * Adds three settings for adapters whose rows can show a selected state: whether selection is
 * shown, whether unselected rows are dimmed, and an owner object.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.b;

public abstract class CheckAbleAdapter<
        T, VH extends RecyclerView.ViewHolder>
    extends BaseListAdapter<T, VH> {
  /**
   * False by default, so rows show no selection state until a caller sets it.
   */
  public boolean checkable = false;
  public boolean dimUnselected = false;
  public b owner;

  public CheckAbleAdapter(DiffUtil.ItemCallback<T> diffCallback) {
    super(diffCallback);
  }
}
