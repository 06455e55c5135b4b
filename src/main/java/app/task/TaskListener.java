/*
 * Callback that notifyChanged invokes on every registered listener with the changed task.
 */
package app.task;

import model.DownloadTask;

public interface TaskListener {

    void onTaskChanged(DownloadTask downloadTask);

}
