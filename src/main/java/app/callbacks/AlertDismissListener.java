/*
 * Click listener that closes the AlertDialog it was built with; both branches of the switch on
 * kind call dismiss, so every kind value gives the same result.
 */
package app.callbacks;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Merged {@link View.OnClickListener} callbacks.
 */
@SuppressWarnings("unused")
public final class AlertDismissListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final int kind;

    public AlertDismissListener(AlertDialog alertDialog, int kind) {
        this.kind = kind;
        this.dialog = alertDialog;
    }


    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                dialog.dismiss();
                break;
            }
            default: {
                dialog.dismiss();
                break;
            }
        }
    }
}
