package dialogs;

import android.content.DialogInterface;

import androidx.lifecycle.Lifecycle;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog.MetronomeDialog;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSeekGroupView;

public final class SheetDismissAction implements DialogInterface.OnDismissListener {
    public final MetronomeDialog dialog;
    public final MixSeekGroupView seekGroup;
    public final DialogInterface.OnDismissListener action;

    public SheetDismissAction(MetronomeDialog dialog, MixSeekGroupView seekGroup, DialogInterface.OnDismissListener action) {
        this.dialog = dialog;
        this.seekGroup = seekGroup;
        this.action = action;
    }

    @Override
    public final void onDismiss(DialogInterface di) {
        // LifecycleRegistry does not allow going straight from INITIALIZED to DESTROYED, so a
        // dialog never shown is left as it is.
        if (dialog.lifecycleRegistry.getCurrentState() != Lifecycle.State.INITIALIZED) {
            dialog.lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        }
        dialog.onDialogDismissed();
        // The wrapped listener runs last, after the dialog's own cleanup.
        action.onDismiss(di);
    }
}
