/*
 * Turns touches into either a short tap or a long press. On down it schedules message 1 after the
 * system long-press timeout on a main-thread handler, and on up or cancel it decides which one
 * happened.
 */
package app.audio.ui;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dorvirix.mediation.sdk.distribution.ModeHandler;

public final class LongPressTouchListener implements View.OnTouchListener {
    public final ModeHandler handler = new ModeHandler(this, Looper.getMainLooper(), 1);
    public final int longPressTimeout;
    public final Runnable longPressAction;
    public final Runnable releaseAction;
    public long lastTimestamp;
    public int pressDurationMs;

    public LongPressTouchListener(Runnable runnable, Runnable runnable2) {
        this.pressDurationMs = 500;
        this.longPressAction = runnable;
        this.releaseAction = runnable2;
        this.longPressTimeout = ViewConfiguration.getLongPressTimeout();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        ModeHandler handler = this.handler;
        // This is ACTION_DOWN. Every event returns true, so this listener receives the whole
        // gesture.
        if (action == 0) {
            handler.sendEmptyMessageDelayed(1, this.longPressTimeout);
            return true;
        }
        Runnable runnable = this.releaseAction;
        // Moves and other actions are consumed without effect. Cancel clears both messages and
        // runs the release action.
        if (action != 1) {
            if (action != 3) {
                return true;
            }
            handler.removeMessages(1);
            handler.removeMessages(2);
            runnable.run();
            return true;
        }
        // Released before the long-press message fired: treat as a normal click
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
            view.performClick();
            return true;
        }
        // Otherwise the long press had begun, so message 2 is removed and the release action runs.
        handler.removeMessages(2);
        runnable.run();
        return true;
    }
}
