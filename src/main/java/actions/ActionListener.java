package actions;

import android.content.Intent;
import android.provider.Settings;

import app.audio.ui.DialogState;
import app.audio.ui.ResultCallback;
import app.music.task.AppStateHolder;
import app.preset.ui.RecordController;

public final class ActionListener implements ResultCallback {
    public final Object target;
    public final Object extra;
    public final int mode;

    public ActionListener(Object target, Object extra, int mode) {
        this.target = target;
        this.extra = extra;
        this.mode = mode;
    }

    // Mode 29: the "notifications are off" tip before recording.
    @Override
    public final void onConfirm(Object value) {
        RecordController controller = (RecordController) target;
        // Boolean.TRUE.equals treats null or any non-Boolean value as unticked, so the tip stays
        // on.
        if (Boolean.TRUE.equals(value)) {
            AppStateHolder.state.settings.prefs.edit().putBoolean("rd_notify_tip", false).apply();
        }
        // Confirming always opens this app's notification settings, whether or not the tip was
        // turned off.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, controller.activity.getPackageName());
        controller.activity.startActivity(intent);
    }

    @Override
    public final void onCancel() {
        // Cancelling still starts recording; a ticked box turns the tip off first.
        Boolean checked = ((DialogState) extra).isChecked();
        if (checked) {
            AppStateHolder.state.settings.prefs.edit().putBoolean("rd_notify_tip", false).apply();
        }
        ((RecordController) target).startRecording();
    }
}
