package actions;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

/**
 * Receives the outcome of a dialog and shows or dismisses the dialog itself.
 */
public interface ActionHandler {
    void onResult(List items, Object extra, boolean cancelled);

    void dismissDialog(AlertDialog dialog);

    void showDialog(AlertDialog dialog);
}
