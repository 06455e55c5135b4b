/*
 * Holds the state of a save-preset dialog: its activity, views, callback and selection flags, with
 * the title read from resources at construction.
 */
package app.audio.ui;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import android.app.Activity;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

public final class DialogState {
    public Activity activity;
    public AppCompatCheckBox checkBox;
    public final String title;
    public ResultCallback callback;
    public AlertDialog dialog;
    public int selectedIndex = -1;
    public boolean dismissed;
    public boolean enabled = true;
    public int pendingIndex = -1;

    public DialogState(AppCompatActivity appCompatActivity) {
        this.title = appCompatActivity.getString(R.string.txt_save_preset);
    }

    public final Boolean isChecked() {
        AppCompatCheckBox appCompatCheckBox = this.checkBox;
        // Returns false, not null, when no checkbox was attached. The result is boxed because
        // ResultCallback.onConfirm takes an Object.
        return Boolean.valueOf(appCompatCheckBox != null && appCompatCheckBox.isChecked());
    }
}
