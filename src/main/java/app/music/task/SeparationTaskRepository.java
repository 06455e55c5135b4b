/*
 * Works on separation tasks kept in the shared TaskManager: it looks tasks up, removes them and
 * retries them. It moves each task between the manager's list, its id map and the per-step
 * TaskQueue. It also watches the manager's task LiveData for its whole life. It keeps startTimes,
 * which TaskEventHandler fills and drains to time task steps.
 */
package app.music.task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import app.media.download.TaskQueue;
import app.stem.model.StemLabelCache;
import app.task.DbWriteTask;
import app.task.TaskManager;
import app.task.TaskManagerHolder;
import billing.AckCallback;
import download.ImageUploader;
import api.LoaderConfig;
import api.RequestFactory;
import signer.UriSigner;
import model.DownloadFile;
import model.DownloadSegment;
import model.DownloadTask;
import v4.DensityUtils;

public final class SeparationTaskRepository {
    public static final int NONE = 0;
    public RequestFactory resultParser;
    public LoaderConfig resultSink;
    public UriSigner uriSigner;
    public DefaultTaskSource dataSource;
    public final LinkedHashMap startTimes;

    public SeparationTaskRepository() {
        // observeForever needs the main thread and is never removed here, so the repository stays
        // registered for as long as it lives.
        TaskManagerHolder.INSTANCE.tasksData.observeForever(new ObserverAdapter(0, new com.google.firebase.datastorage.DispatchingLambda(this, 20)));
        this.startTimes = new LinkedHashMap();
    }

    public final void update(String id) {
        DensityUtils.checkParameter(id, "id");
        TaskManagerHolder.INSTANCE.update(id);
    }

    /**
     * Created on first use and then reused.
     */
    public final StemLabelCache getDataSource() {
        if (dataSource == null) {
            dataSource = new DefaultTaskSource();
        }
        DefaultTaskSource defaultTaskSource = dataSource;
        DensityUtils.checkNotNull(defaultTaskSource);
        return defaultTaskSource;
    }

    public static DownloadTask findTask(String id) {
        DensityUtils.checkParameter(id, "id");
        // Returns null for an unknown id.
        return (DownloadTask) TaskManagerHolder.INSTANCE.tasksById.get(id);
    }

    public static void removeTask(String taskId) {
        DensityUtils.checkParameter(taskId, "taskId");
        TaskManager taskManager = TaskManagerHolder.INSTANCE;
        DownloadTask task = (DownloadTask) taskManager.tasksById.remove(taskId);
        // An unknown id skips the cleanup, but the AckCallback below is still submitted, with a
        // null task.
        if (task != null) {
            ArrayList tasks = taskManager.tasks;
            tasks.remove(task);
            TaskQueue queue = (TaskQueue) taskManager.handlers.get(task.step);
            if (queue != null) {
                queue.tasks.remove(task);
                queue.release(task);
                queue.dispatch();
            }
            ImageUploader.INSTANCE.submit(new DbWriteTask(taskManager, task, 0), new com.google.firebase.sessions.e_2(7));
            // The same list object is posted, not a copy.
            taskManager.tasksData.postValue(tasks);
        }
        ImageUploader.INSTANCE.submit(new AckCallback(8, taskId, task), new com.google.firebase.sessions.e_2(25));
    }

    public static void retryTask(String id) {
        DensityUtils.checkParameter(id, "id");
        TaskManager taskManager = TaskManagerHolder.INSTANCE;
        DownloadTask task = (DownloadTask) taskManager.tasksById.get(id);
        if (task != null) {
            int kind = task.step;
            ArrayList segments = task.segments;
            // A result that is gone on the server (404) restarts the task from the upload step under a new id.
            if (kind == 1280 && task.errorCode == 404) {
                // Step 256 starts over: segments are rebuilt from the task's files with state 0,
                // under a fresh remote id.
                task.step = 256;
                segments.clear();
                task.remoteId = taskManager.idGenerator.nextId();
                for (DownloadFile file : task.files) {
                    segments.add(new DownloadSegment(0, file.url, file.path));
                }
            }
            // Segments in state 3 are kept; every other segment goes back to 0, so only those
            // parts run again.
            Iterator it = segments.iterator();
            while (it.hasNext()) {
                DownloadSegment downloadSegment = (DownloadSegment) it.next();
                if (downloadSegment.state != 3) {
                    downloadSegment.state = 0;
                }
            }
            // The queue is looked up after any step change; with no queue for the step, nothing is
            // requeued. A task already in the queue is only redispatched, not enqueued a second
            // time.
            TaskQueue queue = (TaskQueue) taskManager.handlers.get(task.step);
            if (queue != null) {
                task.state = 0;
                queue.notifyListener(task);
                if (queue.tasks.contains(task)) {
                    queue.dispatch();
                } else {
                    queue.enqueue(task);
                }
            }
        }
    }
}
