package app.preset.ui;

import android.content.DialogInterface;

import edit.Transaction;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;

/**
 * Dismiss listener for dialogs in {@code TrackEditActivity}.
 *
 * <p>Kind 0 refreshes the piano panel; every other kind clears the
 * activity's dialog reference and cancels the pending transaction.
 */
public final class TrackEditDismissListener implements DialogInterface.OnDismissListener {

    public final TrackEditActivity activity;
    public final int kind;

    /**
     * Initialize a new {@code TrackEditDismissListener} instance with the given activity.
     *
     * @param activity the associated track edit activity
     * @param kind     the kind index of the dismissed listener
     */
    public TrackEditDismissListener(TrackEditActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        TrackEditActivity activity = this.activity;
        switch (kind) {
            case 0: {
                // With no piano panel, a kind 0 dismissal does nothing.
                PianoPanelController pianoPanel = activity.midiDetailPage;
                if (pianoPanel != null) {
                    pianoPanel.updateElriVik();
                }
                return;
            }
            default: {
                // Every other kind clears extraButton and cancels the pending transaction, so
                // closing the dialog drops uncommitted edits. AddMediaClickListener commits
                // instead.
                activity.extraButton = null;
                Transaction trans = activity.seekGroup.getTransaction();
                if (trans != null) {
                    trans.cancel();
                }
            }
        }
    }
}
