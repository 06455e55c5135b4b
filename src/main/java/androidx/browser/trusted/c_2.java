package androidx.browser.trusted;

import app.media.download.NetworkLoader;

import model.DownloadTask;

public final class c_2 implements Runnable {
    public final int mode;
    public final Object first;
    public final Object second;

    public c_2(int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 24: {
                // the ad start-up took too long: the splash goes on without it
                ((com.dorvirix.mediation.MediationManager) first).distributor.callback = null;
                if (second != null) {
                    ((com.dorvirix.mediation.sdk.distribution.AdLoadCallback) second).onFailure("timeout");
                }
                return;
            }
            case 26: {
                NetworkLoader loader = (NetworkLoader) first;
                DownloadTask task = (DownloadTask) second;
                // Starts the task only if it is still the one registered under its id; a removed
                // or replaced task is skipped.
                if (loader.activeTasks.get(task.id) == task) {
                    loader.startTask(task);
                }
                return;
            }
            default:
                return;
        }
    }
}
