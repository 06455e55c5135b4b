/*
 * Handles the reward-ad dialog's buttons: mode 0 only dismisses the dialog, and any other mode
 * shows the reward ad and stops the countdown.
 */
package app.audio.ui;

import android.os.Handler;
import android.view.View;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog.RewardInterstitialAdDialog;

public final class AdDialogClickListener implements View.OnClickListener {
    public final RewardInterstitialAdDialog owner;
    public final int mode;

    public AdDialogClickListener(RewardInterstitialAdDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    public void onClick(View view) {
        switch (mode) {
            case 0:
                this.owner.dialog.dismiss();
                break;
            default:
                owner.showRewardAd();
                Handler handler = owner.handler;
                if (handler != null) {
                    // Passing a null token removes every pending callback and message, including
                    // the self-reposting countdown, so it stops updating the label.
                    handler.removeCallbacksAndMessages((Object) null);
                }

        }
    }
}
