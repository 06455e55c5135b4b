package core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.util.UUID;

import prefs.Preferences;

public final class AppState {
    public Context context;
    public Preferences prefs;
    public Preferences settings;
    public Preferences preferences;
    public Preferences appSPUtil;

    public boolean isRecording;
    public boolean isPaused;
    public boolean isReady;
    public boolean premium;
    public int adMode;
    public int openAppCount;
    public int fileCounter;
    public int pendingIndex;
    public int saveCount;
    public int recordingDelay = -1;
    public final MutableLiveData recordingDelayLiveData = new MutableLiveData();

    public final Context getContext() {
        return context;
    }

    public final Preferences getSettings() {
        return settings;
    }

    // Counts an opening of the app; the first one records when it happened.
    public final void onAppOpened() {
        android.content.SharedPreferences sp = prefs.sharedPreferences;
        // A missing count reads as 0, so the first opening stores 1.
        openAppCount = sp.getInt("k_open_count", 0) + 1;
        // fileCounter always follows the open count.
        fileCounter = openAppCount;
        android.content.SharedPreferences.Editor editor = sp.edit().putInt("k_open_count", openAppCount);
        if (openAppCount == 1) {
            // Both clocks are stored. elapsedRealtime counts from boot and ignores wall-clock
            // changes, but it restarts after a reboot.
            editor.putLong("k_first_open_pt", System.currentTimeMillis())
                    .putLong("k_first_open_st", SystemClock.elapsedRealtime());
        }
        // The count and the first-open times go out in one asynchronous write.
        editor.apply();
    }

    /**
     * Created on first use and then reused. A missing or empty stored value gets a fresh UUID.
     */
    public final String getUuid() {
        String uuid = prefs.sharedPreferences.getString("k_uuid", null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs.sharedPreferences.edit().putString("k_uuid", uuid).apply();
        }
        return uuid;
    }

    public final String getDeviceId() {
        // ANDROID_ID can be null or empty; then the stored UUID is used.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? getUuid() : id;
    }

    /**
     * Returns the CHANNEL meta-data. It falls back to "google" when the meta-data is missing or
     * the package lookup fails.
     */
    public final String getChannel() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.getString("CHANNEL") != null) {
                return meta.getString("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "google";
    }

    private PackageInfo packageInfo() {
        try {
            // A failed lookup gives null, which the two getters below turn into 0 and "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public final int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public final String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The folder is created if needed. The File is returned whether or not mkdirs succeeded.
     */
    private File dir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir;
    }

    public final File getProjectDir(String id) {
        // Gives filesDir/projects/<id>, with both levels created.
        return dir(dir(context.getFilesDir(), "projects"), id);
    }

    public final File getTaskDir(String taskId) {
        return dir(dir(context.getFilesDir(), "tasks"), taskId);
    }

    public final File getRecordDir() {
        return dir(context.getFilesDir(), "record");
    }

    // where a converted copy of an imported file goes: same base name, new extension, in a folder of its source path
    public final File getOutputFile(String path, String ext) {
        String name = new File(path).getName();
        // dot > 0 keeps names like ".mp3" whole instead of leaving an empty base.
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        // "/a/song.mp3" with "wav" gives cache/convert/<hex of the path's hashCode>/song.wav.
        // Same-named files from different paths usually land in separate folders.
        return new File(dir(dir(context.getCacheDir(), "convert"), Integer.toHexString(path.hashCode())), name + "." + ext);
    }
}
