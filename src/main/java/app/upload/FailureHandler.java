package app.upload;

import com.google.android.gms.tasks.OnFailureListener;
import com.evvivel.task.httprest.rest.RestStorageException;

/**
 * Mode 0 expects a StorageUploadJob target, any other mode a SimpleUploadJob; a mismatch throws
 * ClassCastException.
 */
public final class FailureHandler implements OnFailureListener {

    public final int mode;
    public final CachedFile target;

    public FailureHandler(CachedFile target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onFailure(Exception e) {
        int mode = this.mode;
        CachedFile task = this.target;
        switch (mode) {
            case 0:
                ((StorageUploadJob) task).fail(
                        new RestStorageException(-7, "RestStorageException getRestApiUrl failed", e));
                return;
            default:
                // Substitutes an error so fail never receives null.
                if (e == null) {
                    e = new RestStorageException(
                            -7,
                            "RestStorageException getRestApiUrl failed",
                            null);
                }
                ((SimpleUploadJob) task).fail(e);
                return;
        }
    }
}
