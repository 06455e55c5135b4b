/*
 * Tracks audio-related state in one of two shapes, chosen by the constructor. Built from an
 * activity, it holds the AudioManager, a list of recorder holders and a flag for a matching output
 * device. Built with no arguments, its slots are three LiveData objects, and its flags record
 * whether the storage and media read permissions are granted. Each refresh method asks
 * PermissionHelper, sets the matching flag at once and posts the result, so a reader of the flag
 * sees it before any observer does. The static helpers choose permission names by SDK level.
 */
package app.music.task;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import media.PermissionHelper;
import app.preset.ui.RecordController;
import app.preset.ui.RecorderHolder;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.BaseActivity;

public final class AudioPermissionState {
    public Object extraSlot;
    public final Object audioSlot;
    public final Object videoSlot;
    public boolean audioFlag;
    public boolean videoFlag;

    /**
     * Activity form: audioSlot holds the AudioManager that hasOutputDevice casts, and videoSlot
     * holds the empty list of RecorderHolder that setSelectedAll walks. The device check must come
     * after audioSlot is set.
     */
    public AudioPermissionState(BaseActivity baseActivity) {
        this.videoSlot = new ArrayList();
        this.audioFlag = false;
        this.audioSlot = (AudioManager) baseActivity.getSystemService("audio");
        this.videoFlag = hasOutputDevice();
    }

    // True when a wired headset, headphones, line output or USB headset is connected.
    public final boolean hasOutputDevice() {
        // Asks only for output devices. Returns true at the first device whose type matches one of
        // the five listed codes, and false for an empty array.
        AudioDeviceInfo[] devices = ((AudioManager) this.audioSlot).getDevices(2);
        int length = devices.length;
        for (int i = 0; i < length; i++) {
            int type = devices[i].getType();
            if (type != 3 && type != 4 && type != 8 && type != 7 && type != 22) {
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing when the flag already equals selected. Otherwise it marks every recorder button
     * and stops each recorder that is recording.
     */
    public static void setSelectedAll(AudioPermissionState state, boolean selected) {
        if (state.videoFlag != selected) {
            state.videoFlag = selected;
            Iterator it = ((List) state.videoSlot).iterator();
            while (it.hasNext()) {
                RecordController recordController = ((RecorderHolder) it.next()).controller;
                recordController.recordButton.setSelected(selected);
                if (recordController.isRecording()) {
                    recordController.stopRecording();
                }
            }
        }
    }

    /**
     * No-argument form, used by AudioStateHolder. Storage is checked before media, so both flags
     * hold real results once construction ends.
     */
    public AudioPermissionState() {
        this.extraSlot = new MutableLiveData();
        this.audioSlot = new MutableLiveData();
        this.videoSlot = new MutableLiveData();
        refreshStoragePermission();
        refreshMediaPermission();
    }

    /**
     * A true flag is returned without a new query; only a false one triggers a recheck.
     */
    public final boolean ensureStoragePermission() {
        if (this.audioFlag) {
            return true;
        }
        refreshStoragePermission();
        return this.audioFlag;
    }

    /**
     * On API 33 and above, the granular video and audio read permissions replace the legacy
     * read/write storage pair.
     */
    public static String[] mediaPermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{"android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"};
        }
        return new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    public static String[] storagePermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{"android.permission.READ_MEDIA_AUDIO"};
        }
        return new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    public final void refreshMediaPermission() {
        MutableLiveData mediaLive = (MutableLiveData) this.videoSlot;
        Context context = AppStateHolder.state.getContext();
        // Unlike mediaPermissions(), only the video permission is checked on API 33 and above.
        String[] permissions = Build.VERSION.SDK_INT >= 33 ? new String[]{"android.permission.READ_MEDIA_VIDEO"} : new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        boolean granted = PermissionHelper.hasPermissions(context, permissions);
        this.videoFlag = granted;
        mediaLive.postValue(Boolean.valueOf(granted));
    }

    public final void refreshStoragePermission() {
        MutableLiveData storageLive = (MutableLiveData) this.audioSlot;
        boolean granted = PermissionHelper.hasPermissions(AppStateHolder.state.getContext(), storagePermissions());
        // The flag is set synchronously, while postValue delivers later on the main thread. That
        // is why ensureStoragePermission can read audioFlag straight after refreshing.
        this.audioFlag = granted;
        storageLive.postValue(Boolean.valueOf(granted));
    }
}
