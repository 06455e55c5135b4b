/*
 * Final step after a project save. It closes the progress dialog, then passes the path and the
 * owner.target flag to the callback. When the flag is clear, it either shows a toast for an empty
 * path or puts the new AudioFile at the top of the recording cache and opens it for playback. It
 * then sends a TrackEdit analytics event with the item count and the suffix received from
 * ExportResultCallback.
 */
package app.preset.ui;

import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import app.audio.ui.ProgressDialogHelper;
import app.music.task.AppStateHolder;
import app.music.task.RecordingCache;
import app.music.task.SettingsHolder;
import app.stem.model.AudioFile;
import callback.BiCallback;
import callback.ResultCallback;
import event.EventBuilder;
import request.EventRequestBuilder;
import mixer.ConfigHolder;
import analytics.AnalyticsHolder;
import events.EventTracker;
import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.BaseActivity;

public final class SaveResultCallback implements ResultCallback {
    public final ConfigHolder owner;
    public final BiCallback callback;
    public final String suffix;
    public final int itemCount;

    public SaveResultCallback(ConfigHolder owner, BiCallback callback, String suffix, int itemCount) {
        this.owner = owner;
        this.callback = callback;
        this.suffix = suffix;
        this.itemCount = itemCount;
    }

    @Override
    public final Object invoke(Object o) {
        String path = (String) o;
        ConfigHolder owner = this.owner;
        AtomicBoolean cancelled = (AtomicBoolean) owner.target;
        // The flag is read once and used for both the callback argument and the branch below, so a
        // later change to it cannot give the two different values.
        boolean attempted = cancelled.get();
        Object activityObj = owner.owner;
        BaseActivity activity = (BaseActivity) activityObj;
        AlertDialog dialog = ((ProgressDialogHelper) owner.payload).dialog;
        // Same dialog handling as ExportResultCallback: after state saving the dialog goes to
        // pendingDialog; otherwise it is dismissed only if it is showing and the activity is not
        // finishing.
        if (activity.stateSaved) {
            activity.pendingDialog = dialog;
        } else if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            try {
                dialog.dismiss();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        Boolean flag = attempted;
        // The callback runs before the toast, cache and analytics work, whatever the flag holds.
        callback.invoke(path, flag);
        if (!attempted) {
            boolean empty = TextUtils.isEmpty(path);
            boolean ok = true;
            if (empty) {
                DensityUtils.showToast(((BaseActivity) activityObj).getApplication(), 2131886556);
            } else {
                RecordingCache cache = SettingsHolder.settings;
                cache.getClass();
                AudioFile file = new AudioFile(path);
                // Index 0 puts the newest file first before the cache publishes its entries;
                // saveCount rises only on this path.
                cache.entries.add(0, file);
                cache.publishEntries();
                AppStateHolder.state.saveCount++;
                Intent intent = DensityUtils.createPlayIntent(((BaseActivity) activityObj).getApplication(), file, 0, false);
                // The play intent for the new file carries k_ad_sn set to false.
                intent.putExtra("k_ad_sn", false);
                ((BaseActivity) activityObj).startActivity(intent);
            }
            // ok is never cleared, so hasName is true exactly when path is non-null, including an
            // empty path.
            boolean hasName = path == null ? false : ok;
            EventTracker tracker = AnalyticsHolder.tracker;
            EventRequestBuilder builder = new EventRequestBuilder();
            builder.put("func_id", "TrackEdit");
            EventBuilder eventBuilder = builder.setResult(hasName);
            // Both values go under the grp_ prefix; 3 items give item_count 3, and the suffix is
            // stored as save_suffix.
            eventBuilder.addInt(itemCount, "grp_", "item_count");
            eventBuilder.addString("grp_", "save_suffix", suffix);
            tracker.track(eventBuilder.build());
        }
        return null;
    }
}
