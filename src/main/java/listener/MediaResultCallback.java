package listener;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

import app.music.task.AudioStateHolder;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.GetMediaFragment;

public final class MediaResultCallback implements ActivityResultCallback {
    public final GetMediaFragment fragment;
    public final int mode;

    public MediaResultCallback(GetMediaFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onActivityResult(Object result) {
        // Mode 0 takes the media picker's result, mode 1 rechecks both permissions, and other
        // modes read a multiple-permission answer.
        switch (mode) {
            case 0: {
                ActivityResult activityResult = (ActivityResult) result;
                // A pick with any code but RESULT_OK is ignored.
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    fragment.handleMediaResult(activityResult.getData());
                }
                return;
            }
            case 1:
                AudioStateHolder.state.refreshStoragePermission();
                AudioStateHolder.state.refreshMediaPermission();
                return;
            default: {
                // Every asked permission must be granted; a single denial leads to
                // requestManageStorage.
                Map<String, Boolean> granted = (Map<String, Boolean>) result;
                // an empty result is a cancelled request, not a grant
                if (!granted.isEmpty() && !granted.containsValue(Boolean.FALSE)) {
                    fragment.launchMediaPicker();
                } else {
                    fragment.requestManageStorage();
                }
            }
        }
    }
}
