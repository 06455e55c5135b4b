package holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The view fields stay null until a caller assigns them.
 */
public final class TaskViewHolder extends RecyclerView.ViewHolder {
    public View divider;
    public TextView tvName;
    public View checkBox;

    public TaskViewHolder(View itemView) {
        super(itemView);
    }
}
