package app.audio.ui;

import android.content.DialogInterface;

import androidx.lifecycle.Lifecycle;

import app.preset.ui.TrackEditCallback3;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog.BeatSetDialog;

// Bars and beats sheet closed: the page applies the chosen time signature.
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final BeatSetDialog dialog;
    public final TrackEditCallback3 onDismissed;

    public DismissListener(BeatSetDialog dialog, TrackEditCallback3 onDismissed) {
        this.dialog = dialog;
        this.onDismissed = onDismissed;
    }

    @Override
    public final void onDismiss(DialogInterface di) {
        // Only a lifecycle that got past INITIALIZED is moved to DESTROYED.
        if (dialog.lifecycleRegistry.getCurrentState() != Lifecycle.State.INITIALIZED) {
            dialog.lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        }
        // The dialog finishes its own dismissal before the page is told, so the page sees the
        // final time signature.
        dialog.onDialogDismissed();
        onDismissed.onConfirm(dialog);
    }
}
