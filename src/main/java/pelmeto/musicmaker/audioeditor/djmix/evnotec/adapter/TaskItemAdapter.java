/*
 * Shows project items with their title and track count. For items not yet complete, it shows a
 * status line built from the separation task found by taskId, a progress bar, and either a retry
 * icon or a pending view. Completed items hide all status views and are the only rows that can be
 * clicked as a whole.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import model.DownloadTask;

import app.adapter.holder.TaskItemDiffCallback;
import app.adapter.holder.TaskItemViewHolder;

import app.project.ProjectItem;

import app.music.task.SeparationTaskRepository;
import app.music.task.TaskRepositoryHolder;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public class TaskItemAdapter extends BaseListAdapter {
    /**
     * Taken from TaskRepositoryHolder when the adapter is built; binding itself calls the static
     * findTask.
     */
    public final SeparationTaskRepository taskRepository;

    public TaskItemAdapter() {
        super(new TaskItemDiffCallback());
        taskRepository = TaskRepositoryHolder.repository;
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        TaskItemViewHolder holder2 = (TaskItemViewHolder) holder;
        ProjectItem item = (ProjectItem) getItem(position);
        holder2.title.setText(item.title);
        TextView view = holder2.tracks;
        view.setText(view.getContext().getString(R.string.tracks_with_placeholder, item.trackCount));

        bindClickListener(holder2.moreButton, holder2);
        bindClickListener(holder2.actionIcon, holder2);
        boolean completed = false;
        boolean retry = false;
        // -1 marks "not chosen"; in the incomplete branch both title and message are always set
        // before use.
        int title = -1;
        int message = -1;
        int icon = -1;
        // State 1 marks a completed item; any other state is shown from its separation task.
        if (item.state == 1) {
            completed = true;
        } else {
            icon = R.drawable.ic_download;
            message = R.string.txt_mix_failed_retry;
            DownloadTask downloadTask = SeparationTaskRepository.findTask(item.taskId);
            // No task found is shown as cancelled, with the retry message kept and no retry
            // offered.
            if (downloadTask == null) {
                retry = false;
                title = R.string.label_cancelled;
            } else {
                // Out of space (state 5) is the only case that offers a retry. State 0 shows
                // progress text, state 2 shows error text, and other states keep the retry
                // message.
                if (downloadTask.state == 5) {
                    message = R.string.txt_out_of_space;
                    retry = true;
                } else {
                    if (downloadTask.state == 0) {
                        message = R.string.txt_progress;
                    } else if (downloadTask.state == 2) {
                        message = R.string.txt_error;
                    }
                    retry = false;
                }

                // The error code chooses the title and icon. 256 gives the network title with the
                // no-signal icon. 1280 gives cancelled and keeps the download icon. Anything else
                // gives the generic message with the error icon.
                if (downloadTask.errorCode == 256) {
                    title = R.string.txt_check_network;
                    icon = R.drawable.ic_no_signal;
                } else if (downloadTask.errorCode == 1280) {
                    title = R.string.label_cancelled;
                } else {
                    title = R.string.txt_message;
                    icon = R.drawable.ic_error;
                }
            }
        }

        holder2.moreButton.setEnabled(true);
        holder2.title.setEnabled(completed);
        if (completed) {
            holder2.status.setVisibility(View.INVISIBLE);
            holder2.tracks.setEnabled(true);
            holder2.tracks.setVisibility(View.VISIBLE);
            holder2.actionIcon.setVisibility(View.INVISIBLE);
            holder2.pendingView.setVisibility(View.INVISIBLE);
            holder2.itemView.setClickable(true);
            holder2.progress.setVisibility(View.GONE);
        } else {
            // The task is looked up again so the progress bar also reflects a task that is still
            // running.
            DownloadTask running = SeparationTaskRepository.findTask(item.taskId);
            // The bar shows only while a task exists and no retry is offered.
            holder2.progress.setVisibility(running != null && !retry ? View.VISIBLE : View.GONE);
            if (running != null) {
                // Maps the step code to a percentage: 256 gives 10, 512 gives 30, 768 gives 60,
                // and any other step gives 90.
                holder2.progress.setProgress(running.step == 256 ? 10 : running.step == 512 ? 30 : running.step == 768 ? 60 : 90);
            }
            // Example: state 5 with error code 256 gives the network title followed by the
            // out-of-space message, and shows the no-signal retry icon.
            holder2.status.setText(holder2.status.getContext().getString(title) + " " + holder2.status.getContext().getString(message));
            holder2.status.setVisibility(View.VISIBLE);
            holder2.tracks.setVisibility(View.INVISIBLE);
            if (retry) {
                holder2.status.setEnabled(false);
                holder2.actionIcon.setImageResource(icon);
                holder2.actionIcon.setVisibility(View.VISIBLE);
                holder2.actionIcon.setClickable(true);
                holder2.pendingView.setVisibility(View.INVISIBLE);
            } else {
                holder2.status.setEnabled(true);
                holder2.actionIcon.setVisibility(View.INVISIBLE);
                holder2.actionIcon.setClickable(false);
                holder2.pendingView.setVisibility(View.VISIBLE);
            }
            // Incomplete rows never react to a whole-row click; only the action icon or the "more"
            // button does.
            holder2.itemView.setClickable(false);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TaskItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_task, parent, false));
    }
}
