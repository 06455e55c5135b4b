/*
 * Binds media items into task rows: each row shows the item name and a divider, and, when the
 * adapter is checkable, a check box whose state comes from the owning selection fragment's view
 * model. Rows whose file no longer exists on disk are struck through and disabled. Because view
 * holders are reused, each bind resets the strike-through flag, the enabled state and the divider.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import holders.TaskDiffCallback;
import holders.TaskViewHolder;

import com.google.firebase.remoteconfig.b;

import app.stem.model.MediaItem;

import java.io.File;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.SelectMediaFragment;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.SelectMyMediaVM;

public class SelectTaskAndTracksAdapter extends CheckAbleAdapter {
    public SelectTaskAndTracksAdapter() {
        super(new TaskDiffCallback());
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        int i;
        TaskViewHolder taskViewHolder = (TaskViewHolder) holder;
        MediaItem taskItem = (MediaItem) getItem(position);
        taskViewHolder.tvName.setText(taskItem.name);
        // An item counts as checked only if the owner is present, the SelectMediaFragment in its
        // b_3 has a media view model, and that model finds a match; any missing link leaves it
        // unchecked.
        if (this.checkable) {
            b checkListener = this.owner;
            if (checkListener == null) {
                i = 0;
            } else {
                SelectMyMediaVM selectMyMediaVM = ((SelectMediaFragment) checkListener.b_3).mediaViewModel;
                i = (selectMyMediaVM == null ? null : selectMyMediaVM.findMatch(taskItem)) != null ? 1 : 0;
            }
            if (i != 0) {
                taskViewHolder.tvName.setAlpha(1.0f);
                taskViewHolder.checkBox.setSelected(true);
            } else {
                taskViewHolder.checkBox.setSelected(false);
                if (this.dimUnselected) {
                    taskViewHolder.tvName.setAlpha(0.5f);
                } else {
                    taskViewHolder.tvName.setAlpha(1.0f);
                }
            }
        }
        // The divider is shown only when the next item is of type 8
        if (position != getItemCount() - 1 && ((MediaItem) getItem(position + 1)).getType() == 8) {
            taskViewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            // The last row also lands here, so the position + 1 lookup never goes past the end of
            // the list.
            taskViewHolder.divider.setVisibility(View.INVISIBLE);
        }
        Paint paint = taskViewHolder.tvName.getPaint();
        int paintFlags = paint.getFlags();
        // Items whose file is missing are struck through and disabled
        if (new File(taskItem.path).exists()) {
            // -17 is ~16, which clears the strike-through bit that a reused holder may still carry
            // from a missing file.
            paint.setFlags(paintFlags & -17);
            taskViewHolder.tvName.setEnabled(true);
            if (this.checkable) {
                taskViewHolder.checkBox.setVisibility(View.VISIBLE);
            }
        } else {
            paint.setFlags(paintFlags | 16);
            taskViewHolder.tvName.setEnabled(false);
            if (this.checkable) {
                taskViewHolder.checkBox.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcv_item_task, parent, false);
        boolean z = this.checkable;
        TaskViewHolder vH = new TaskViewHolder(itemView);
        vH.divider = itemView.findViewById(R.id.divider);
        vH.tvName = (TextView) itemView.findViewById(R.id.tv_name);
        View findViewById = itemView.findViewById(R.id.ckb);
        vH.checkBox = findViewById;
        // bindItem changes check box visibility only when checkable, so hiding it here keeps it
        // hidden for the holder's whole life in a non-checkable adapter.
        if (!z) {
            findViewById.setVisibility(View.INVISIBLE);
        }
        return vH;
    }
}
