/*
 * Serves three activity-result registrations of the media picker screen, chosen by action code.
 */
package app.splash;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.music.task.AudioPermissionState;
import app.music.task.AudioStateHolder;

import java.util.Map;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.GetMediaActivity;

public final class GetMediaResultCallback implements ActivityResultCallback {

    public final int action;
    public final GetMediaActivity activity;

    public GetMediaResultCallback(GetMediaActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object result) {
        // Code 0 passes the returned Intent to handleResult. Code 1 rechecks storage and media
        // permission state on the shared AudioStateHolder. Any other code treats the result as a
        // permission map and reloads media.
        switch (action) {
            case 0:
                ActivityResult r = (ActivityResult) result;

                // getData() can be null, for example on a cancelled result, and handleResult
                // receives it as is.
                activity.handleResult(r.getData());
                break;
            case 1:
                ActivityResult activityResult = (ActivityResult) result;

                AudioPermissionState state = AudioStateHolder.state;
                state.refreshStoragePermission();
                // Storage permission is refreshed before media permission.
                state.refreshMediaPermission();
                break;
            default:
                Map<String, Boolean> map = (Map<String, Boolean>) result;

                // The reload runs whatever the granted map holds.
                activity.reloadMedia();
                break;
        }
    }
}
