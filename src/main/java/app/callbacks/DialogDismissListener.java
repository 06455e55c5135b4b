/*
 * Dismiss listener that casts the stored target according to kind and runs that target's cleanup.
 * Kinds 0 to 8 each name a specific dialog or activity type, and any other value is treated as an
 * ExportDialog. The lifecycle-owning dialogs move their LifecycleRegistry to DESTROYED before
 * calling their own dismiss hook, and the two ad dialogs also ask the ad SDK to preload another
 * ad. The kind numbering does not match DialogShowListener: for example, 1 is a GuideSubActivity
 * here and an AudioTagDialog there.
 */
package app.callbacks;

import android.animation.Animator;
import android.content.DialogInterface;
import android.media.AudioRecord;
import android.media.AudioTrack;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.dorvirix.android.donate.widget.ProAnimView;
import com.dorvirix.billing.BaseSubActivity;
import com.dorvirix.billing.GuideSubActivity;
import com.vungle.ads.internal.presenter.NativeAdPresenter;

import app.audio.LatencyTester;
import app.ads.AdConfig;
import app.audio.ui.ExportDialog;
import app.audio.ui.LatencyTestDialog;
import app.audio.ui.ProgressDialogHelper;
import app.audio.ui.RenameDialog;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog.AudioTagDialog;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog.IncentiveAdDialog;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog.RewardInterstitialAdDialog;

/**
 *
 * Merged dialog dismiss listeners.
 *
 */
@SuppressWarnings("unused")
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final Object target;
    public final int kind;

    public DialogDismissListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 0: {
                // Stop the dialog's animation and resume the paused page animation.
                BaseSubActivity activity = (BaseSubActivity) target;
                // Both animation views are null-checked, so this works even when the activity
                // never created them.
                ProAnimView dialogAnimView = activity.dialogAnimView;
                if (dialogAnimView != null) {
                    dialogAnimView.stopAnimation();
                }
                ProAnimView proAnimView = activity.proAnimView;
                if (proAnimView != null) {
                    Animator animator = proAnimView.animator;
                    // Only a paused animator is resumed, which matches the pause the show handler
                    // applies to a running page animation.
                    if (animator.isPaused()) {
                        activity.proAnimView.animator.resume();
                    }
                }
                break;
            }
            case 1: {
                GuideSubActivity guide = (GuideSubActivity) target;
                // The option toggle decides the product: selectedProduct when the option view is
                // selected, defaultProduct otherwise.
                guide.selectProduct(guide.optionView.isSelected() ? guide.selectedProduct : guide.defaultProduct);
                break;
            }
            case 2: {
                // Delegates to the ad presenter's static handler, passing the dismissed dialog
                // along.
                NativeAdPresenter.b((NativeAdPresenter) target, dialog);
                break;
            }
            case 3: {
                AudioTagDialog tagDialog = (AudioTagDialog) target;
                LifecycleRegistry registry = tagDialog.lifecycleRegistry;
                // A dialog dismissed before its registry left INITIALIZED is not moved to
                // DESTROYED; it only gets the dismiss hook.
                if (registry.getCurrentState() != Lifecycle.State.INITIALIZED) {
                    registry.setCurrentState(Lifecycle.State.DESTROYED);
                }
                tagDialog.onDialogDismissed();
                break;
            }
            case 4: {
                IncentiveAdDialog incentiveDialog = (IncentiveAdDialog) target;
                // The preload uses the fixed "incentive" key and runs before the registry is torn
                // down.
                AdConfig.sdk.preloadAd("incentive");
                LifecycleRegistry registry = incentiveDialog.lifecycleRegistry;
                if (registry.getCurrentState() != Lifecycle.State.INITIALIZED) {
                    registry.setCurrentState(Lifecycle.State.DESTROYED);
                }
                incentiveDialog.onDialogDismissed();
                break;
            }
            case 5: {
                ((ProgressDialogHelper) target).onDialogDismissed();
                break;
            }
            case 6: {
                LatencyTestDialog latencyDialog = (LatencyTestDialog) target;
                latencyDialog.onDialogDismissed();
                // Restore the saved alarm stream (4) volume.
                int savedVolume = latencyDialog.savedVolume;
                // -1 means no volume was saved; resetting to -1 after restoring stops a second
                // dismiss from setting the volume again.
                if (savedVolume != -1) {
                    latencyDialog.audioManager.setStreamVolume(4, savedVolume, 0);
                    latencyDialog.savedVolume = -1;
                }
                LatencyTester tester = latencyDialog.audioLatencyTester;
                // The tester is stopped before its recorder and track are released. Both
                // references are then nulled, so a repeated dismiss skips the release calls.
                tester.stop();
                AudioRecord audioRecord = tester.recorder;
                if (audioRecord != null) {
                    audioRecord.release();
                }
                tester.recorder = null;
                AudioTrack audioTrack = tester.playbackTrack;
                if (audioTrack != null) {
                    audioTrack.release();
                }
                tester.playbackTrack = null;
                break;
            }
            case 7: {
                ((RenameDialog) target).onDialogDismissed();
                break;
            }
            case 8: {
                RewardInterstitialAdDialog rewardDialog = (RewardInterstitialAdDialog) target;
                LifecycleRegistry registry = rewardDialog.lifecycleRegistry;
                if (registry.getCurrentState() != Lifecycle.State.INITIALIZED) {
                    registry.setCurrentState(Lifecycle.State.DESTROYED);
                }
                // Unlike the incentive case, preloading here happens after the registry change and
                // uses the dialog's own placement instead of a fixed key.
                AdConfig.sdk.preloadAd(rewardDialog.adPlacement);
                rewardDialog.onDialogDismissed();
                break;
            }
            // Every kind above 8 lands here, so a wrong kind surfaces as a ClassCastException on
            // ExportDialog.
            default: {
                ((ExportDialog) target).onDialogDismissed();
                break;
            }
        }
    }
}
