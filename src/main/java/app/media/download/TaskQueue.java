/*
 * Holds the ordered task list shared with the subclasses. enqueue adds a task only once, re-sorts
 * the list and calls the subclass's dispatch. notifyListener forwards task changes to the optional
 * TaskManager.
 */
package app.media.download;

import java.util.ArrayList;

import model.DownloadTask;

import app.task.TaskManager;

public abstract class TaskQueue {

    public TaskManager listener;

    public final ArrayList<DownloadTask> tasks = new ArrayList<>();

    public final void enqueue(DownloadTask download) {
        // Enqueuing a task already in the list only dispatches again while that task is still in
        // state 0.
        if (tasks.contains(download)) {
            if (download.state == 0) {
                dispatch();
            }
        } else {
            tasks.add(download);
            //按任务顺序排序
            tasks.sort(new androidx.media3.datasource.cache.a_2(6));
            dispatch();
        }
    }

    public abstract void release(DownloadTask task);

    public abstract void dispatch();

    /**
     * 通知监听
     */
    public final void notifyListener(DownloadTask download) {
        if (listener != null) {
            listener.notifyChanged(this, download);
        }
    }


}
