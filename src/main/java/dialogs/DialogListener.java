package dialogs;

import androidx.appcompat.app.AlertDialog;

/**
 * Requests that the implementer show or dismiss the given dialog.
 */
public interface DialogListener {
    void onDismissRequested(AlertDialog dialog);

    void onShowRequested(AlertDialog dialog);
}
