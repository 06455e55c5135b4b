package registry;

import androidx.media3.exoplayer.source.i_2;

import com.evvivel.task.httprest.rest.RestStorageException;

import java.util.ArrayList;
import java.util.HashMap;

import app.music.task.AppStateHolder;
import app.task.TaskManager;
import app.task.TaskRecordStore;
import app.upload.CachedFile;
import app.upload.SimpleUploadJob;
import app.upload.StorageUploadJob;

import net.UrlChecker;

public final class DownloadRegistry {
    public final ArrayList<TaskRecordStore> listeners = new ArrayList<>();
    public final HashMap<String, CachedFile> files = new HashMap<>();
    public final UrlChecker urlChecker;
    public final boolean download;
    public final String bucket;
    public TaskManager observer;

    public DownloadRegistry(UrlChecker urlChecker, boolean download, String bucket) {
        this.urlChecker = urlChecker;
        this.download = download;
        this.bucket = bucket;
    }

    /**
     * Task "a1" with segment "s3" gives the key "a1_s3".
     */
    public static String fileKey(String taskId, String segmentId) {
        return taskId + "_" + segmentId;
    }

    public final void submit(String taskId, String segmentId, String url, String localPath, String remotePath, String token) {
        String key = fileKey(taskId, segmentId);
        CachedFile existing = files.get(key);
        // A job for the same key that is neither aborted nor successful is reopened and retried
        // rather than replaced.
        if (existing != null && !existing.aborted && !existing.successful) {
            existing.open = true;
            existing.retry();
            return;
        }
        String taskDir = AppStateHolder.state.getTaskDir(taskId).getAbsolutePath();
        CachedFile file;
        // download chooses the job type. A null token becomes empty.
        if (download) {
            file = new StorageUploadJob(urlChecker, taskId, bucket, localPath, key, token == null ? "" : token, remotePath, taskDir);
        } else {
            file = new SimpleUploadJob(urlChecker, taskId, bucket, remotePath, key, localPath, taskDir);
        }
        // A null url is stored as an empty string.
        file.url = url == null ? "" : url;
        file.successListener = outcome -> {
            // When the outcome is not successful, listeners get an insert with outcome.url as both
            // values, and the job stays in files.
            if (!file.successful) {
                // Listeners are iterated over a copy, so one can add or remove a listener during
                // the call.
                for (TaskRecordStore store : new ArrayList<>(listeners)) {
                    store.insertRecord(taskId, segmentId, outcome.url, outcome.url);
                }
                return;
            }
            // On success the job leaves the map, so the next submit for this key builds a new job.
            file.open = false;
            files.remove(key);
            // A download reports the path from the outcome's metadata; otherwise remotePath is
            // used.
            String path = download ? outcome.metadata.path : remotePath;
            for (TaskRecordStore store : new ArrayList<>(listeners)) {
                store.replaceRecord(taskId, segmentId, outcome.url, path);
            }
        };
        file.failureListener = e -> {
            file.open = false;
            files.remove(key);
            // -1 when the failure is not a RestStorageException.
            int code = e instanceof RestStorageException ? ((RestStorageException) e).errorCode : -1;
            for (TaskRecordStore store : new ArrayList<>(listeners)) {
                store.updateRecord(code, taskId, segmentId);
            }
        };
        file.closeEvent = new i_2(0, this, taskId, segmentId);
        // observer must be set before any progress arrives, because it is read on every update.
        file.progressListener = () -> observer.updatesData.setValue(file);
        file.open = true;
        // Stored before retry starts, so a listener that fires at once can find and remove the
        // entry.
        files.put(key, file);
        file.retry();
    }
}
