/*
 * Runnable that counts down a five-second window and posts itself on the owner's handler every
 * second, writing the whole seconds left into the label. endTime holds the elapsedRealtime
 * timestamp the window is measured from. When the window is over it shows the reward ad, but only
 * if the dialog is still showing, and it stops reposting.
 */
package app.audio.ui;

import android.os.SystemClock;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog.RewardInterstitialAdDialog;

public final class CountdownTask implements Runnable {
    public final RewardInterstitialAdDialog owner;
    public final long endTime;
    public final TextView label;
    public final AppCompatActivity activity;

    public CountdownTask(RewardInterstitialAdDialog owner, long endTime, TextView label, AppCompatActivity activity) {
        this.owner = owner;
        this.endTime = endTime;
        this.label = label;
        this.activity = activity;
    }

    public void run() {
        // Example: 1200 ms after endTime, 3800 ms remain, which rounds to 4 seconds on the label.
        long remainingMillis = 5000L - (SystemClock.elapsedRealtime() - this.endTime);
        // Once time is up the task does not repost itself, so the countdown ends here whether or
        // not the ad is shown.
        if (remainingMillis <= 0L) {
            if (owner.dialog.isShowing()) {
                owner.showRewardAd();
            }
        } else {
            Object[] titleArgs = new Object[]{Math.round((float)remainingMillis / 1000.0F)};
            String template = activity.getString(R.string.auto_enter_seconds);
            String text = String.format(template, titleArgs);
            label.setText(text);
            owner.handler.postDelayed((Runnable)this, 1000L);
        }

    }
}
