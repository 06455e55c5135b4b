/*
 * Forwards rename dialog button presses to its callback: mode 0 confirms with the field's text,
 * and any other mode cancels.
 */
package app.audio.ui;

import android.content.DialogInterface;

public final class RenameClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final RenameDialog owner;

    public RenameClickListener(RenameDialog renameDialog, int i2) {
        this.mode = i2;
        this.owner = renameDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i2) {
        int i3 = this.mode;
        RenameDialog renameDialog = this.owner;
        switch (i3) {
            case 0:
                // A null callback makes the press do nothing.
                ResultCallback resultCallback = renameDialog.callback;
                if (resultCallback != null) {
                    // Surrounding spaces are trimmed, so "  Intro " is confirmed as "Intro", and
                    // an empty field confirms an empty string.
                    resultCallback.onConfirm(renameDialog.nameEdit.getText().toString().trim());
                    break;
                }
                break;
            default:
                ResultCallback resultCallback2 = renameDialog.callback;
                if (resultCallback2 != null) {
                    resultCallback2.onCancel();
                    break;
                }
                break;
        }
    }
}
