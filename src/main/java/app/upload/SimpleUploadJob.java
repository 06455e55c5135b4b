package app.upload;

import net.UrlChecker;

import s3.RestUrlTask;

public final class SimpleUploadJob extends CachedFile {
    public final String taskId;
    public final String bucket;
    public final String fileKey;
    public final String taskKey;
    public final String srcPath;

    public SimpleUploadJob(UrlChecker urlChecker, String taskId, String bucket, String fileKey, String taskKey, String srcPath, String taskDir) {
        super(urlChecker, taskDir);
        this.taskId = taskId;
        this.bucket = bucket;
        this.fileKey = fileKey;
        this.taskKey = taskKey;
        this.srcPath = srcPath;
    }

    @Override
    public final void start() {
        // Cancels any transfer already running under the same task key before starting a new one.
        OptionalUploaderHolder.UPLOADER.cancel2(this.taskKey);
        upload();
    }

    @Override
    public final void stop() {
        OptionalUploaderHolder.UPLOADER.cancel2(this.taskKey);
    }

    @Override
    public final void retry() {
        // Unlike start, a retry does not cancel first.
        upload();
    }

    public final void upload() {
        RestUrlTask task = urlChecker.getRestApiUrl(taskDir, taskId, bucket, fileKey, srcPath, true);
        task.failureListener = new FailureHandler(this, 1);
        com.google.firebase.datastorage.DispatchingLambda closure = new com.google.firebase.datastorage.DispatchingLambda(this, 3);
        task.addOnSuccessListener(new androidx.constraintlayout.core.state.a_2(closure, 0));
        // Flags reset after the listeners are attached; clearing canceled means a retry after
        // abort reports failures again.
        this.canceled = false;
        this.successful = false;
        this.running = true;
    }
}
