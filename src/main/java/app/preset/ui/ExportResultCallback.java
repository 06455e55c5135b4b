/*
 * Receives the result string of an export step and decides what happens next. The owner
 * ConfigHolder is shared state: owner.owner is the BaseActivity, owner.payload the
 * ProgressDialogHelper and owner.target an AtomicBoolean flag. An empty result closes the progress
 * dialog and reports to the callback together with that flag. A non-empty result is passed
 * straight back with TRUE when the flag is set. Otherwise a BackgroundTask is handed to
 * ImageUploader's executor, and its outcome reaches a SaveResultCallback carrying the project name
 * and item count.
 */
package app.preset.ui;

import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.audio.ui.QualityOption;
import app.audio.ui.ProgressDialogHelper;
import billing.BackgroundTask;
import callback.BiCallback;
import callback.ResultCallback;
import download.ImageUploader;
import mixer.ConfigHolder;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.BaseActivity;

public final class ExportResultCallback implements ResultCallback {
    public final ConfigHolder owner;
    public final BiCallback callback;
    public final List items;
    public final String projectName;
    public final File file;
    public final QualityOption exportState;

    public ExportResultCallback(ConfigHolder owner, BiCallback callback, List items, String projectName, File file, QualityOption exportState) {
        this.owner = owner;
        this.callback = callback;
        this.items = items;
        this.projectName = projectName;
        this.file = file;
        this.exportState = exportState;
    }

    @Override
    public final Object invoke(Object o) {
        String result = (String) o;
        ConfigHolder owner = this.owner;
        owner.getClass();
        BiCallback callback;
        boolean empty = TextUtils.isEmpty(result);

        callback = this.callback;
        if (empty) {
            BaseActivity activity = (BaseActivity) owner.owner;
            AlertDialog dialog = ((ProgressDialogHelper) owner.payload).dialog;
            // After the activity has saved its state, the dialog is stored in pendingDialog rather
            // than dismissed. Otherwise it is dismissed only while it is showing and the activity
            // is not finishing, and any exception from dismiss is printed and swallowed.
            if (activity.stateSaved) {
                activity.pendingDialog = dialog;
            } else if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            callback.invoke(result, ((AtomicBoolean) owner.target).get());
        } else {
            if (((AtomicBoolean) owner.target).get()) {
                callback.invoke(result, Boolean.TRUE);
            } else {
                List list = items;
                // A null item list counts as zero items; a list of 3 tracks gives count 3 for the
                // save event.
                int count = list == null ? 0 : list.size();
                String absolutePath = this.file.getAbsolutePath();
                String[] exts = exportState.extensions;
                ImageUploader.instance.execute(new BackgroundTask(owner, result, absolutePath, exts, 1), new SaveResultCallback(owner, callback, projectName, count));
            }
        }
        return null;
    }
}
