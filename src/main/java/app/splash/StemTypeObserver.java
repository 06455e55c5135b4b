package app.splash;

import android.app.AlertDialog;
import android.widget.ProgressBar;

import androidx.lifecycle.Observer;

import app.callbacks.DialogActionListener;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SelectStemTypeActivity;

import v4.DensityUtils;

public final class StemTypeObserver implements Observer<Object> {
    public final SelectStemTypeActivity activity;
    public final int mode;

    public StemTypeObserver(SelectStemTypeActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onChanged(Object value) {
        // 0 refreshes the stem list, 1 shows progress, anything else handles the task result.
        switch (mode) {
            case 0:
                activity.stemTypeAdapter.notifyDataSetChanged();
                return;
            case 1: {
                ProgressBar bar = activity.progressDialog == null ? null : activity.progressDialog.progressBar;
                // Progress is dropped while no dialog is shown or no value has arrived.
                if (bar != null && value != null) {
                    bar.setIndeterminate(false);
                    bar.setProgress((Integer) value);
                }
                return;
            }
            default:
                // A null result means the task has not finished.
                if (value == null) {
                    return;
                }
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismissIfShowing(activity);
                }
                // True opens the home page and closes this one; false offers a retry.
                if ((Boolean) value) {
                    activity.startActivity(DensityUtils.createIntent(activity, "home"));
                    activity.finish();
                } else {
                    new AlertDialog.Builder(activity).setMessage(2131886556)
                            .setPositiveButton(R.string.stem_task_retry, new DialogActionListener(activity, 5))
                            .setNegativeButton(android.R.string.cancel, null).show();
                }
        }
    }
}
