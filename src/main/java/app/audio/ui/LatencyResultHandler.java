/*
 * Reacts to latency-test callbacks for the owning dialog: mode 0 takes a measured result, and any
 * other mode takes a failure message. Results keep the smallest delay seen and schedule further
 * trials until none remain, then save the delay and close the dialog. Failures retry after a pause
 * until the retry count runs out, then show the failure on the UI thread.
 */
package app.audio.ui;

import app.audio.LatencyResult;
import core.AppState;
import app.music.task.AppStateHolder;
import app.music.task.SaveDelayTask;
import kotlin.Unit;
import download.ImageUploader;
import callback.ResultCallback;
import v4.DensityUtils;

public final class LatencyResultHandler implements ResultCallback {
    public final int mode;
    public final LatencyTestDialog owner;

    public LatencyResultHandler(LatencyTestDialog latencyTestDialog, int i2) {
        this.mode = i2;
        this.owner = latencyTestDialog;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        int i2 = this.mode;
        LatencyTestDialog latencyTestDialog = this.owner;
        switch (i2) {
            case 0: {
                LatencyResult latencyResult = (LatencyResult) obj;
                DensityUtils.checkNotNull(latencyResult, "result");
                long minLatency = latencyTestDialog.minLatencyMs;
                long latencyMs = latencyResult.delayMs;
                // Keeps the minimum across trials, so one slow measurement does not raise the
                // stored delay.
                if (latencyMs < minLatency) {
                    latencyTestDialog.minLatencyMs = (int) latencyMs;
                }
                int remaining = latencyTestDialog.remainingTrials;
                if (remaining > 0) {
                    latencyTestDialog.remainingTrials = remaining - 1;
                    // The next measurement starts 500 ms later through the status view's handler,
                    // and only if the test is still running.
                    latencyTestDialog.statusText.postDelayed(new DelayedTask(latencyTestDialog, 1), 500L);
                } else {
                    // All trials done: store the smallest measured delay, capped at 500 ms
                    int delay = latencyTestDialog.minLatencyMs;
                    AppState appState = AppStateHolder.state;
                    if (delay > 500) {
                        delay = 500;
                    }
                    // A 700 ms minimum is stored as 500. postValue lets observers be updated even
                    // when this runs off the main thread.
                    appState.recordingDelay = delay;
                    appState.recordingDelayLiveData.postValue(Integer.valueOf(delay));
                    ImageUploader uploadQueue = ImageUploader.queue;
                    // The delay is also handed to a background queue to be saved.
                    SaveDelayTask saveDelayTask = new SaveDelayTask(appState, delay);
                    uploadQueue.enqueue(saveDelayTask, new com.google.firebase.sessions.e_2(6));
                    latencyTestDialog.dialog.dismiss();
                }
                return unit;
            }
            default: {
                DensityUtils.checkNotNull((String) obj, "it");
                int retries = latencyTestDialog.retryCount;
                // With retryCount 2, each of the first two failures triggers a new attempt after
                // 500 ms, and the third failure shows the error.
                if (retries > 0) {
                    latencyTestDialog.retryCount = retries - 1;
                    latencyTestDialog.statusText.postDelayed(new DelayedTask(latencyTestDialog, 1), 500L);
                } else {
                    latencyTestDialog.activity.runOnUiThread(new DelayedTask(latencyTestDialog, 0));
                }
                return unit;
            }
        }
    }
}
