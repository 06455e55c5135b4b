package pay;

import androidx.appcompat.app.AlertDialog;

public final class DialogHolder {
    /**
     * ExitDialogClickListener dismisses this dialog on every click, so it must be set before any
     * click.
     */
    public AlertDialog dialog;
}
