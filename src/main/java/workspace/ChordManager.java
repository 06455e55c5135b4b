package workspace;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import api.LoaderConfig;
import app.music.task.AppStateHolder;
import app.task.TaskListener;
import app.task.TaskManager;
import app.task.TaskManagerHolder;
import callback.ResponseCallback;
import callback.ResponseCallbackWrapper;
import download.FileUtils;
import download.ListenerHolder;
import model.DownloadSegment;
import model.DownloadTask;
import net.UrlChecker;
import signer.UriSigner;

/**
 * Fetches chord results one task at a time. taskIds is the queue order, and requests holds the
 * single in-flight request.
 */
public final class ChordManager implements ResponseCallback, TaskListener {
    public final HashMap<String, DownloadTask> pendingTasks = new HashMap<>();
    public final ArrayList<String> taskIds = new ArrayList<>();
    public final HashMap<Integer, String> requests = new HashMap<>();
    public LoaderConfig screen;
    public UriSigner handle;
    public BoundAction screenAction;
    public TaskManager host;

    public final void start() {
        // Does nothing while a request is in flight or when the queue is empty.
        if (!requests.isEmpty() || taskIds.isEmpty()) {
            return;
        }
        String id = taskIds.get(0);
        DownloadTask task = pendingTasks.get(id);
        TreeMap<String, String> params = screenAction.invoke(task);
        int requestId = ListenerHolder.instance.post(UrlChecker.apiBase() + "/v1.0/music_lab/chord/result/" + task.remoteId,
                params, null, new ResponseCallbackWrapper(this, ""));
        requests.put(requestId, id);
    }

    @Override
    public final void onTaskChanged(DownloadTask task) {
        // A queued task that changes to a not-completed state with no request in flight is
        // dropped. An in-flight task is settled by its response.
        if (pendingTasks.containsKey(task.id) && !requests.containsValue(task.id) && !TaskManager.isCompleted(task)) {
            pendingTasks.remove(task.id);
            taskIds.remove(task.id);
        }
    }

    @Override
    public final void onSuccess(int requestId, String response) {
        // The request is removed before start(), so the next queued id can go out.
        String id = requests.remove(requestId);
        DownloadTask task = pendingTasks.remove(id);
        taskIds.remove(id);
        if (task != null) {
            File file = new File(AppStateHolder.state.getTaskDir(id), "chord.txt");
            // The chord segment is added only if the file was written. Either way, the task has
            // already left the queue.
            if (FileUtils.writeFile(response, file, false)) {
                task.segments.add(new DownloadSegment(3, "chord", file.getAbsolutePath()));
                TaskManagerHolder.INSTANCE.update(id);
            }
        }
        start();
    }

    /**
     * A failed task is dropped without retry, and the queue moves on.
     */
    @Override
    public final void onError(int requestId, int code) {
        String id = requests.remove(requestId);
        pendingTasks.remove(id);
        taskIds.remove(id);
        start();
    }
}
