/*
 * Runs one of two latency-test steps on the owning dialog, picked by mode: reporting failure or
 * starting the next measurement.
 */
package app.audio.ui;

import app.audio.LatencyTester;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import v4.DensityUtils;

public final class DelayedTask implements Runnable {
    public final int mode;
    public final LatencyTestDialog owner;

    public DelayedTask(LatencyTestDialog latencyTestDialog, int i2) {
        this.mode = i2;
        this.owner = latencyTestDialog;
    }

    @Override
    public final void run() {
        int i2 = this.mode;
        LatencyTestDialog latencyTestDialog = this.owner;
        switch (i2) {
            case 0:
                // Failure resets the dialog to idle: the testing panel becomes invisible, the idle
                // panel visible, and the status shows the failed message.
                latencyTestDialog.testing = false;
                latencyTestDialog.testingView.setVisibility(4);
                latencyTestDialog.idleView.setVisibility(0);
                latencyTestDialog.statusText.setText(R.string.latency_test_failed);
                // -1 marks that no volume was saved. Otherwise the alarm stream (4) gets its
                // earlier level back, and the mark is cleared so the level is not restored twice.
                if (latencyTestDialog.savedVolume != -1) {
                    latencyTestDialog.audioManager.setStreamVolume(4, latencyTestDialog.savedVolume, 0);
                    latencyTestDialog.savedVolume = -1;
                }
                DensityUtils.showToast(latencyTestDialog.activity, R.string.error);
                break;
            default:
                // Skips this run if the test was stopped during the delay before the task ran.
                if (!latencyTestDialog.testing) {
                    return;
                }
                LatencyTester latencyTester = latencyTestDialog.audioLatencyTester;
                if (latencyTester != null) {
                    latencyTester.start2();
                    break;
                } else {
                    DensityUtils.throwUninitialized("audioLatencyTester");
                    throw null;
                }
        }
    }
}
