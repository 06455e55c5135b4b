/*
 * Base for fragments that import audio or video chosen through the system picker.
 * launchMediaPicker checks storage permission, builds the MIME list and starts the picker, or asks
 * for permissions instead. Results arrive through the three launchers registered at construction.
 * If a launcher throws, results come through startActivityForResult fallbacks, whose request codes
 * onActivityResult routes. Picked data reaches onMediaSelected either directly or after a
 * background import task. Permission flags are read from and refreshed on the shared
 * AudioStateHolder.state.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import billing.ProjectCallback;

import app.music.task.AppBootstrap;
import app.music.task.AudioPermissionState;
import app.music.task.AudioStateHolder;

import java.util.ArrayList;
import java.util.List;

import listener.MediaResultCallback;

import media.MediaImportTask;
import media.PermissionHelper;

import download.ImageUploader;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.BaseViewModel;

public abstract class GetMediaFragment<VM extends BaseViewModel> extends BaseFragment<VM> {
    public static final int NO_REQUEST = 0;

    public final ActivityResultLauncher<Intent> pickMediaLauncher;
    public final ActivityResultLauncher<Intent> settingsLauncher;
    public final ActivityResultLauncher<String[]> permissionLauncher;

    /**
     * The launchers are registered in the constructor because AndroidX requires
     * registerForActivityResult to run before the fragment is created. Each callback gets its own
     * code: 0 for the picker, 1 for settings and 2 for permissions.
     */
    public GetMediaFragment() {
        this.pickMediaLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MediaResultCallback(this, 0));
        this.settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MediaResultCallback(this, 1));
        this.permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new MediaResultCallback(this, 2));
    }

    /**
     * Returns true once a picker launch was attempted, even if both launch paths threw. Returns
     * false when permission is missing or no pick intent could be built.
     */
    public final boolean launchMediaPicker() {
        ArrayList<String> mimeTypes = new ArrayList<>(2);
        AudioPermissionState permission = AudioStateHolder.state;
        if (permission.ensureStoragePermission()) {
            mimeTypes.add("audio/*");
            if (!permission.videoFlag) {
                permission.refreshMediaPermission();
                if (permission.videoFlag) {
                    mimeTypes.add("video/*");
                }
            } else {
                mimeTypes.add("video/*");
            }
            Intent intent = DensityUtils.createPickIntent(mimeTypes.toArray(new String[0]));
            if (intent == null) {
                return false;
            } else {
                AppBootstrap.syncLock.logEvent("VIEW", "系统媒体选择", getClass());
                AppBootstrap.syncLock.logEvent("VIEW", "申请权限", getClass());
                try {
                    this.pickMediaLauncher.launch(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    try {
                        // Request code 3 makes onActivityResult pass the returned intent to
                        // handleMediaResult.
                        startActivityForResult(intent, 3);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                return true;
            }
        } else {
            requestPermissions();
            return false;
        }
    }

    /**
     * Tries the permission launcher first, then ActivityCompat with request code 2. If both throw,
     * the request is dropped silently.
     */
    public void requestPermissions() {
        try {
            this.permissionLauncher.launch(AudioPermissionState.mediaPermissions());
        } catch (Exception e1) {
            try {
                ActivityCompat.requestPermissions(requireActivity(), AudioPermissionState.mediaPermissions(), 2);
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Both flags are refreshed first so the decision uses current grants. Settings open only when
     * storage permission is still not ensured and the activity lacks the storage permissions. The
     * fallback uses request code 1, whose result refreshes the flags again.
     */
    public final void requestManageStorage() {
        AudioStateHolder.state.refreshStoragePermission();
        AudioStateHolder.state.refreshMediaPermission();
        if (!AudioStateHolder.state.ensureStoragePermission()) {
            if (!PermissionHelper.hasPermissions(requireActivity(), AudioPermissionState.storagePermissions())) {
                try {
                    this.settingsLauncher.launch(PermissionHelper.createSettingsIntent(requireActivity()));
                } catch (Exception e1) {
                    try {
                        startActivityForResult(PermissionHelper.createFallbackSettingsIntent(requireActivity()), 1);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes the fallback request codes: 2 retries the storage check, 1 refreshes the
        // permission flags after settings, and 3 handles picked media. Any other code is ignored.
        if (requestCode != 2) {
            if (requestCode != 1) {
                if (requestCode == 3) {
                    handleMediaResult(data);
                    return;
                }
                return;
            }
            AudioStateHolder.state.refreshStoragePermission();
            AudioStateHolder.state.refreshMediaPermission();
            return;
        }
        requestManageStorage();
    }

    public final void handleMediaResult(Intent data) {
        if (data == null) {
            return;
        }
        // A ready list stored under "k_data" is passed straight on with a null source.
        ArrayList list = data.getParcelableArrayListExtra("k_data");
        if (list != null) {
            onMediaSelected(null, list);
        } else {
            // No ready list in the result: resolve the picked media in the background
            FragmentActivity activity = requireActivity();
            ProjectCallback resultCallback = new ProjectCallback(8, this, null);
            // requireActivity throws IllegalStateException when the fragment is detached, so this
            // path needs it attached. The import task runs on ImageUploader with the
            // ProjectCallback as its result callback.
            DensityUtils.checkNotNull(activity, "context");
            ImageUploader.INSTANCE.submit(new MediaImportTask(activity, data), resultCallback);
        }
    }

    /**
     * Receives the picked items. source is null on the direct path in handleMediaResult.
     */
    public abstract void onMediaSelected(Object source, List list);
}
