package com.adcolony.sdk;

import android.os.SystemClock;

import com.dorvirix.android.donate.widget.CountingDownTextView;

import java.util.Locale;

import kotlin.jvm.functions.Function0;

/**
 * Only mode 1 exists. Any other mode throws when the task runs.
 */
public final class b3_2 implements Runnable {
    public final Object target;
    public final Object callback;
    public final long interval;
    public final int mode;

    public b3_2(Object target, Object callback, long interval, int mode) {
        this.target = target;
        this.callback = callback;
        this.interval = interval;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 1: {
                // one tick of the countdown: shows mm:ss.cc left, then ticks again until the time is up
                CountingDownTextView view = (CountingDownTextView) target;
                // Clearing counting elsewhere ends the chain, because no further tick is posted.
                if (!view.counting) {
                    return;
                }
                // Example: duration 90000 with 25430 ms elapsed leaves 64570, shown as "01:04.57".
                // Minutes are not wrapped, so 100 minutes or more prints three digits.
                long left = view.duration - (SystemClock.elapsedRealtime() - view.startTime);
                if (left <= 0) {
                    view.setText(String.format(Locale.US, "%02d:%02d.%02d", 0, 0, 0));
                    // counting is cleared before the callback, so later ticks return early and the
                    // callback fires once per run.
                    view.counting = false;
                    view.finished = true;
                    ((Function0) callback).invoke();
                    return;
                }
                view.setText(String.format(Locale.US, "%02d:%02d.%02d", left / 60000, left / 1000 % 60, left / 10 % 100));
                view.postDelayed(this, interval);
                return;
            }
            default:
                throw new IllegalStateException("b3_2 mode " + mode);
        }
    }
}
