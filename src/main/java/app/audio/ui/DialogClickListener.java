/*
 * Forwards a dialog button press to the owning DialogState's callback: mode 0 reports cancel, and
 * any other mode confirms with the checkbox state.
 */
package app.audio.ui;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final DialogState owner;

    public DialogClickListener(DialogState dialogState, int i2) {
        this.mode = i2;
        this.owner = dialogState;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i2) {
        int i3 = this.mode;
        DialogState dialogState = this.owner;
        switch (i3) {
            case 0:
                // With no callback set, the press is ignored.
                ResultCallback resultCallback = dialogState.callback;
                if (resultCallback != null) {
                    resultCallback.onCancel();
                }
                break;
            default:
                ResultCallback resultCallback2 = dialogState.callback;
                if (resultCallback2 != null) {
                    // The value is a Boolean, which is false when the dialog has no checkbox.
                    resultCallback2.onConfirm(dialogState.isChecked());
                    break;
                }
                break;
        }
    }
}
