package b1;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

// Loads the page's data once the store is connected, asking again every few seconds until the data is in
// (setBusy(true)); when the store can't be reached or the tries run out it runs the give-up action.
public final class TickTimer {
    private static final long INTERVAL_MS = 3000;
    private static final int MAX_TICKS = 5;

    public final Activity activity;
    public final Runnable loadAction;
    public final Runnable giveUpAction;
    public final Object handler = new Handler(Looper.getMainLooper());
    public final Object tickRunnable = (Runnable) this::tick;
    public boolean busy;
    public int ticks;

    public TickTimer(Activity activity, Runnable loadAction, Runnable giveUpAction) {
        this.activity = activity;
        this.loadAction = loadAction;
        this.giveUpAction = giveUpAction;
    }

    /**
     * Does nothing while busy or once the activity is ending. Five loads run; the sixth tick runs
     * giveUpAction instead. Otherwise it loads and reschedules itself after 3 s.
     */
    private void tick() {
        if (busy || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (ticks++ >= MAX_TICKS) {
            giveUpAction.run();
            return;
        }
        loadAction.run();
        ((Handler) handler).postDelayed((Runnable) tickRunnable, INTERVAL_MS);
    }

    /**
     * Drops any pending tick and resets the count before ticking at once.
     */
    public final void onConnected() {
        ((Handler) handler).removeCallbacks((Runnable) tickRunnable);
        ticks = 0;
        ((Handler) handler).post((Runnable) tickRunnable);
    }

    /**
     * With retry, ticking resumes after one interval. Without it, the give-up action runs unless
     * the data is already in.
     */
    public final void onConnectFailed(boolean retry) {
        ((Handler) handler).removeCallbacks((Runnable) tickRunnable);
        if (retry) {
            ((Handler) handler).postDelayed((Runnable) tickRunnable, INTERVAL_MS);
        } else if (!busy) {
            giveUpAction.run();
        }
    }

    /**
     * Setting busy cancels the pending tick. Clearing it schedules nothing, so ticks only restart
     * via onConnected or onConnectFailed.
     */
    public final void setBusy(boolean busy) {
        this.busy = busy;
        if (busy) {
            ((Handler) handler).removeCallbacks((Runnable) tickRunnable);
        }
    }
}
