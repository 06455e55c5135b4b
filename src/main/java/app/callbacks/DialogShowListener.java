/*
 * Show listener that casts the stored target by kind and calls that target's show-time handling;
 * kinds 0 to 7 are specific types and anything else is treated as an ExportDialog. Kind 0 swaps
 * animations on a subscription activity. Kinds 1 to 4 are lifecycle-owning dialogs whose
 * LifecycleRegistry is set to STARTED before their onDialogShown runs, so observers on them are
 * already started when the hook executes.
 */
package app.callbacks;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.dorvirix.android.donate.widget.ProAnimView;
import com.dorvirix.billing.BaseSubActivity;

import app.audio.ui.ExportDialog;
import app.audio.ui.LatencyTestDialog;
import app.audio.ui.ProgressDialogHelper;
import app.audio.ui.RenameDialog;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog.AudioTagDialog;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog.BeatSetDialog;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog.IncentiveAdDialog;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog.MetronomeDialog;

/**
 *
 * Merged dialog show listeners.
 * The kind index selects which handler runs.
 *
 */
@SuppressWarnings("unused")
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final Object target;
    public final int kind;

    public DialogShowListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        switch (kind) {
            case 0: {
                // Show and start the dialog's animation, pausing the page animation meanwhile.
                BaseSubActivity activity = (BaseSubActivity) target;
                // dialogAnimView is used without a null check, so the activity must have created
                // it before this dialog is shown; proAnimView is optional.
                ProAnimView dialogAnimView = activity.dialogAnimView;
                dialogAnimView.setVisibility(View.VISIBLE);
                ValueAnimator showAnimator = dialogAnimView.animator;
                showAnimator.start();
                ProAnimView proAnimView = activity.proAnimView;
                if (proAnimView != null) {
                    ValueAnimator animator = proAnimView.animator;
                    // Only a running page animator is paused; the dismiss handler later resumes it
                    // only if it is paused.
                    if (animator.isRunning()) {
                        activity.proAnimView.animator.pause();
                    }
                }
                break;
            }
            case 1: {
                AudioTagDialog tagDialog = (AudioTagDialog) target;
                // Setting STARTED directly lets LifecycleRegistry pass through CREATED and
                // dispatch both events in order.
                tagDialog.lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
                tagDialog.onDialogShown();
                break;
            }
            case 2: {
                BeatSetDialog beatDialog = (BeatSetDialog) target;
                beatDialog.lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
                beatDialog.onDialogShown();
                break;
            }
            case 3: {
                IncentiveAdDialog incentiveDialog = (IncentiveAdDialog) target;
                incentiveDialog.lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
                incentiveDialog.onDialogShown();
                break;
            }
            case 4: {
                MetronomeDialog metronomeDialog = (MetronomeDialog) target;
                metronomeDialog.lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
                metronomeDialog.onDialogShown();
                break;
            }
            case 5: {
                ((ProgressDialogHelper) target).onDialogShown();
                break;
            }
            case 6: {
                ((LatencyTestDialog) target).onDialogShown();
                break;
            }
            case 7: {
                ((RenameDialog) target).onDialogShown();
                break;
            }
            // Every kind above 7 ends here.
            default: {
                ((ExportDialog) target).onDialogShown();
                break;
            }
        }
    }
}
