package callback;

import androidx.appcompat.app.AlertDialog;

import ads.AdResult;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog.IncentiveAdDialog;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog.RewardInterstitialAdDialog;

// result of the rewarded ad of an unlock dialog: 1 = incentive dialog, 2 = reward interstitial dialog
public final class SheetDismissListener implements BiCallback {
    public final Object target;
    public final int mode;

    public SheetDismissListener(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public Object invoke(Object first, Object second) {
        // first is the ad result and second is a numeric code.
        AdResult result = (AdResult) first;
        int code = ((Number) second).intValue();
        AlertDialog dialog;
        Runnable onComplete;
        Runnable onFail;
        Runnable onSkip;
        // Any mode other than 1 is treated as the reward interstitial dialog.
        if (mode == 1) {
            IncentiveAdDialog d = (IncentiveAdDialog) target;
            dialog = d.dialog;
            onComplete = d.onCompleteTask;
            onFail = d.onFailTask;
            onSkip = d.onSkipTask;
        } else {
            RewardInterstitialAdDialog d = (RewardInterstitialAdDialog) target;
            dialog = d.dialog;
            onComplete = d.onCompleteTask;
            onFail = d.onFailTask;
            onSkip = d.onSkipTask;
        }
        // Code 2 does nothing and 34 only dismisses. 1314 completes, and 1058 skips when not
        // rewarded. Every other code clears loading, dismisses and fails.
        switch (code) {
            case 2:
                break;
            case 34:
                dialog.dismiss();
                break;
            case 1314:
                run(onComplete);
                break;
            case 1058:
                if (!result.rewarded) {
                    run(onSkip);
                }
                break;
            default:
                if (mode == 1) {
                    ((IncentiveAdDialog) target).setLoadingState(false);
                } else {
                    ((RewardInterstitialAdDialog) target).setLoadingState(false);
                }
                dialog.dismiss();
                run(onFail);
        }
        // The result is always null.
        return null;
    }

    /**
     * The tasks may be null, and a null task is skipped.
     */
    private static void run(Runnable task) {
        if (task != null) {
            task.run();
        }
    }
}
