/*
 * Wraps a non-cancelable AlertDialog that shows a progress bar and a message, optionally with one
 * negative button. It dismisses the dialog only while its activity is alive.
 */
package app.audio.ui;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import app.callbacks.DialogActionListener;
import app.callbacks.DialogDismissListener;
import app.callbacks.DialogShowListener;
import v4.DensityUtils;

public final class ProgressDialogHelper extends DensityUtils {
    public final ProgressBar progressBar;
    public final AlertDialog dialog;

    public ProgressDialogHelper(Context context, int i2, int i3, DialogActionListener dialogActionListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null, false);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // setCancelable(false) keeps back presses and outside taps from closing the dialog.
        AlertDialog.Builder cancelable = new AlertDialog.Builder(context).setView(view).setMessage(i2).setCancelable(false);
        // A button label of -1 or a null listener leaves the dialog without a button. The
        // two-argument constructor passes both.
        if (i3 != -1 && dialogActionListener != null) {
            cancelable.setNegativeButton(i3, dialogActionListener);
        }
        AlertDialog create = cancelable.create();
        this.dialog = create;
        create.setOnDismissListener(new DialogDismissListener(this, 5));
        create.setOnShowListener(new DialogShowListener(this, 5));
    }

    public ProgressDialogHelper(Context context, int i2) {
        this(context, i2, -1, null);
    }

    public final void dismissIfShowing(Activity activity) {
        AlertDialog alertDialog = this.dialog;
        // Does nothing if the dialog is not showing or the activity is null, finishing or
        // destroyed, so no dismiss is attempted while the activity is going away.
        if (alertDialog == null || !alertDialog.isShowing() || activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        alertDialog.dismiss();
    }

    @Override
    public final String getTitle() {
        return "处理进度";
    }
}
