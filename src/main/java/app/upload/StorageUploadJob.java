package app.upload;

import app.task.DbQueryTask;

import download.ImageUploader;

import net.UrlChecker;

import s3.RestUrlTask;

import v4.DensityUtils;

public final class StorageUploadJob extends CachedFile {

    public final String bucket;
    public final String fileKey;
    public final String srcPath;
    public final String targetPath;
    public final String taskId;
    public final String taskKey;

    public StorageUploadJob(
            UrlChecker urlChecker,
            String taskId,
            String bucket,
            String fileKey,
            String taskKey,
            String srcPath,
            String targetPath,
            String taskDir) {
        // The superclass receives urlChecker before the null checks below run.
        super(urlChecker, taskDir);
        DensityUtils.checkNotNullParameter(urlChecker, "urlChecker");
        DensityUtils.checkNotNullParameter(taskId, "taskId");
        DensityUtils.checkNotNullParameter(bucket, "bucket");
        DensityUtils.checkNotNullParameter(fileKey, "fileKey");
        DensityUtils.checkNotNullParameter(taskKey, "taskKey");
        DensityUtils.checkNotNullParameter(srcPath, "srcPath");
        DensityUtils.checkNotNullParameter(targetPath, "targetPath");
        this.taskId = taskId;
        this.bucket = bucket;
        this.fileKey = fileKey;
        this.taskKey = taskKey;
        this.srcPath = srcPath;
        this.targetPath = targetPath;
    }

    @Override
    public final void start() {
        // Any earlier call for this taskKey is cancelled and its tracking dropped before new work
        // is queued.
        UploaderHolder.UPLOADER.cancel2(this.taskKey);
        ImageUploader.INSTANCE.submit(new DbQueryTask(this, 1), new com.google.firebase.sessions.e_2(11));
    }

    @Override
    public final void stop() {
        // Only cancels the call and drops tracking; no job flag is changed.
        UploaderHolder.UPLOADER.cancel2(this.taskKey);
    }

    @Override
    public final void retry() {
        // Calls upload directly, without the cancel that start performs first.
        this.upload();
    }

    public final void upload() {
        String taskDir = this.taskDir;
        UrlChecker checker = this.urlChecker;
        String key = this.taskId;
        // These checks repeat the constructor's, under different names in the messages.
        DensityUtils.checkNotNullParameter(key, "taskId");
        String an_id = this.bucket;
        DensityUtils.checkNotNullParameter(an_id, "bucket");
        String id = this.fileKey;
        DensityUtils.checkNotNullParameter(id, "key");
        String value = this.srcPath;
        DensityUtils.checkNotNullParameter(value, "value");
        RestUrlTask task1 = checker.getRestApiUrl(taskDir, key, an_id, id, value, false);
        // Mode 0 turns any failure of the URL lookup into a -7 RestStorageException.
        FailureHandler handler = new FailureHandler(this, 0);
        task1.failureListener = handler;
        com.google.firebase.datastorage.DispatchingLambda closure = new com.google.firebase.datastorage.DispatchingLambda(this, 2);
        task1.addOnSuccessListener(new androidx.constraintlayout.core.state.a_2(closure, 0));
        // Flags are reset after the listeners are attached, on the calling thread.
        this.canceled = false;
        this.successful = false;
        this.running = true;
    }
}
