package app.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

/**
 * Holds one task row's views. tracks reads txt_content and moreButton reads more. The status,
 * action icon, pending marker and progress bar use the task_ ids.
 */
public final class TaskItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView tracks;
    public final TextView status;
    public final View moreButton;
    public final ImageView actionIcon;
    public final View pendingView;
    public final ProgressBar progress;

    public TaskItemViewHolder(View view) {
        super(view);
        this.title = view.findViewById(R.id.title);
        this.tracks = view.findViewById(R.id.txt_content);
        this.status = view.findViewById(R.id.task_status);
        this.moreButton = view.findViewById(R.id.more);
        this.actionIcon = view.findViewById(R.id.task_action);
        this.pendingView = view.findViewById(R.id.task_pending);
        this.progress = view.findViewById(R.id.task_progress);
    }
}
