package app.upload;

import com.google.android.gms.tasks.Task;

/**
 * Declares no members; all behaviour comes from Task.
 */
public abstract class UploadTask extends Task {
}
