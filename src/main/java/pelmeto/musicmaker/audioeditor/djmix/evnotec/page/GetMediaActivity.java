package pelmeto.musicmaker.audioeditor.djmix.evnotec.page;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

import app.music.task.AppBootstrap;
import app.music.task.AudioPermissionState;
import app.music.task.AudioStateHolder;
import app.splash.GetMediaResultCallback;
import download.ImageUploader;
import media.MediaImportTask;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.BaseViewModel;
import v4.DensityUtils;

// A page that picks audio or video from the system and gets the picked media in onMediaSelected.
public abstract class GetMediaActivity<VM extends BaseViewModel> extends BaseActivity<VM> {
    public final ActivityResultLauncher<Intent> mediaLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new GetMediaResultCallback(this, 0));
    public final ActivityResultLauncher<Intent> settingsLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new GetMediaResultCallback(this, 1));
    public final ActivityResultLauncher<String[]> mediaPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new GetMediaResultCallback(this, 2));

    public abstract void onMediaSelected(Object source, List list);

    public final boolean launchMediaPicker() {
        AudioPermissionState permission = AudioStateHolder.state;
        if (!permission.ensureStoragePermission()) {
            requestPermissions();
            return false;
        }
        ArrayList<String> mimeTypes = new ArrayList<>(2);
        mimeTypes.add("audio/*");
        if (!permission.videoFlag) {
            permission.refreshMediaPermission();
        }
        if (permission.videoFlag) {
            mimeTypes.add("video/*");
        }
        Intent intent = DensityUtils.createPickerIntent(mimeTypes.toArray(new String[0]));
        AppBootstrap.syncLock.logEvent("VIEW", "系统媒体选择", getClass());
        try {
            mediaLauncher.launch(intent);
        } catch (Exception e) {
            e.printStackTrace();
            startActivityForResult(intent, 3);
        }
        return true;
    }

    public void requestPermissions() {
        try {
            mediaPermissionLauncher.launch(AudioPermissionState.mediaPermissions());
        } catch (Exception e) {
            ActivityCompat.requestPermissions(this, AudioPermissionState.mediaPermissions(), 2);
        }
    }

    // after the permission answer: pick if granted
    public final void reloadMedia() {
        AudioPermissionState permission = AudioStateHolder.state;
        permission.refreshStoragePermission();
        permission.refreshMediaPermission();
        if (permission.ensureStoragePermission()) {
            launchMediaPicker();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            handleResult(data);
        }
    }

    public final void handleResult(Intent data) {
        if (data == null) {
            return;
        }
        ArrayList list = data.getParcelableArrayListExtra("k_data");
        if (list != null) {
            onMediaSelected(null, list);
            return;
        }
        ImageUploader.INSTANCE.submit(new MediaImportTask(this, data), result -> {
            if (result instanceof List && !isFinishing()) {
                onMediaSelected(null, (List) result);
            }
            return null;
        });
    }
}
