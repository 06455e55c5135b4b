package app.upload;

import com.google.android.gms.tasks.OnSuccessListener;
import com.evvivel.task.httprest.rest.RestStorageException;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import storage.FileMetadata;

import v4.DensityUtils;

import download.MessageCallback;

/**
 * Routes worker messages by what: 0 start, 3 progress, 1 failure, 2 success, each keyed by task
 * key. Mode 0 holds StorageUploadJob entries, other modes SimpleUploadJob.
 */
public final class HttpUploader implements MessageCallback {

    public int mode;
    public final HashMap tasks;
    public final OkHttpClient client;
    public final HashMap calls;

    /**
     * Any argument selects mode 1, including the null passed by OptionalUploaderHolder.
     */
    public HttpUploader(Object obj) {
        this(1);
    }

    public HttpUploader() {
        this(0);
    }

    /**
     * Both branches build the same client with 6000 s (100 minute) timeouts; only the map's
     * declared type differs, and that type is erased at run time.
     */
    public HttpUploader(int i) {
        mode = i;
        if (i != 1) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            TimeUnit seconds = TimeUnit.SECONDS;
            builder.connectTimeout(6000L, seconds);
            builder.readTimeout(6000L, seconds);
            this.client = builder.build();
            this.tasks = new HashMap<String, StorageUploadJob>();
            this.calls = new HashMap<String, Call>();
            return;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit seconds = TimeUnit.SECONDS;
        builder.connectTimeout(6000L, seconds);
        builder.readTimeout(6000L, seconds);
        this.client = builder.build();
        this.tasks = new HashMap<String, SimpleUploadJob>();
        this.calls = new HashMap<String, Call>();
    }

    /**
     * Mode 0 also stops tracking the task; other modes keep it, so later messages for the key can
     * still reach it.
     */
    public void cancel2(String v1) {
        HashMap calls = this.calls;
        switch (this.mode) {
            case 0: {
                if (calls.containsKey(v1)) {
                    Call call = (Call) calls.remove(v1);
                    if (call != null) {
                        call.cancel();
                    }
                }
                this.tasks.remove(v1);
                return;
            }
            default: {
                Call call = (Call) calls.remove(v1);
                if (call != null) {
                    call.cancel();
                }
                return;
            }
        }
    }

    @Override
    public void onMessage(int what, int arg1, int arg2, Object obj) {
        HashMap tasks = this.tasks;
        HashMap calls = this.calls;
        switch (this.mode) {
            case 0:
                // A message for an unknown key clears both maps so later messages for it find
                // nothing.
                if (0 == what) {
                    String key = (String) obj;
                    CachedFile task = (StorageUploadJob) tasks.get(key);
                    if (task == null) {
                        calls.remove(key);
                        tasks.remove(key);
                    } else {
                        // Senders pass total as arg1 and bytes done as arg2, hence the swapped
                        // order.
                        task.updateProgress(arg2, arg1);
                    }
                } else if (3 == what) {
                    String key = (String) obj;
                    CachedFile task = (StorageUploadJob) tasks.get(key);
                    if (task == null) {
                        calls.remove(key);
                        tasks.remove(key);
                    } else {
                        task.updateProgress(arg2, arg1);
                    }
                } else if (1 == what) {
                    // Mode-0 failures come as UploadPayload from DownloadCallback; arg1 is -30,
                    // -31 or the HTTP status.
                    if (obj instanceof UploadPayload) {
                        UploadPayload payload = (UploadPayload) obj;
                        calls.remove(payload.key);
                        CachedFile task = (StorageUploadJob) tasks.remove(payload.key);
                        if (task != null) {
                            task.fail(
                                    new RestStorageException(
                                            arg1, "RestStorageException upload failed",
                                            null));
                        }
                    }
                } else if (2 == what && obj instanceof UploadPayload) {
                    UploadPayload payload = (UploadPayload) obj;
                    CachedFile task = (StorageUploadJob) tasks.remove(payload.key);
                    if (task != null) {
                        String key = payload.key;
                        File file = payload.file;
                        // These throw if the payload lacks a key or file.
                        DensityUtils.checkNotNullParameter(key, "key");
                        DensityUtils.checkNotNullParameter(file, "file");
                        String absolutePath = file.getAbsolutePath();
                        DensityUtils.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                        // The size is read from the file on disk, not from the response.
                        long length = file.length();
                        FileMetadata metadata = new FileMetadata(length, "", absolutePath, "", "");
                        // A cancelled job is still removed but gets no success callback.
                        if (!task.canceled) {
                            task.successful = true;
                            UploadOutcome outcome = task.result;
                            outcome.metadata = metadata;
                            task.error = null;
                            OnSuccessListener listener = task.successListener;
                            if (listener != null) {
                                listener.onSuccess(outcome);
                            }
                        }
                    }
                    // The call is dropped whether or not a task was found.
                    calls.remove(payload.key);
                }
                return;
            default:
                if (0 == what) {
                    // Mode-1 start messages are UploadResponse objects; progress below uses the
                    // plain key.
                    if (obj instanceof UploadResponse) {
                        UploadResponse response = (UploadResponse) obj;
                        CachedFile task = (SimpleUploadJob) tasks.get(response.key);
                        if (task == null) {
                            calls.remove(response.key);
                            tasks.remove(response.key);
                        } else {
                            task.updateProgress(arg2, arg1);
                        }
                    }
                } else if (3 == what) {
                    String key = (String) obj;
                    CachedFile task = (SimpleUploadJob) tasks.get(key);
                    if (task == null) {
                        calls.remove(key);
                        tasks.remove(key);
                    } else {
                        task.updateProgress(arg2, arg1);
                    }
                } else if (1 == what) {
                    // Mode-1 failures come as String keys from UploadCallback: -330 for network
                    // errors, status plus 3000 otherwise.
                    if (obj instanceof String) {
                        String key = (String) obj;
                        calls.remove(key);
                        CachedFile task = (SimpleUploadJob) tasks.remove(key);
                        if (task != null) {
                            task.fail(
                                    new RestStorageException(
                                            arg1, "RestStorageException upload failed",
                                            null));
                        }
                    }
                } else if (2 == what && obj instanceof UploadResponse) {
                    UploadResponse response = (UploadResponse) obj;
                    SimpleUploadJob job = (SimpleUploadJob) tasks.remove(response.key);
                    if (job != null) {
                        Response body = response.response;
                        // Metadata is built from the HTTP response and the job's file key.
                        FileMetadata metadata = FileMetadata.fromResponse(body, job.fileKey);
                        if (!job.canceled) {
                            job.successful = true;
                            UploadOutcome outcome = job.result;
                            outcome.metadata = metadata;
                            job.error = null;
                            OnSuccessListener listener = job.successListener;
                            if (listener != null) {
                                listener.onSuccess(outcome);
                            }
                        }
                    }
                    calls.remove(response.key);
                }
                return;
        }
    }
}
