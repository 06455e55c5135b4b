package task;

import android.os.Handler;
import android.os.SystemClock;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import countdown.CountdownTicker;

// one second of the offer countdown: writes hh:mm:ss on the ticker's views
public final class TickTask implements Runnable {
    public final CountdownTicker ticker;
    public final int mode;

    public TickTask(CountdownTicker ticker, int mode) {
        this.ticker = ticker;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Measured on uptime, so wall-clock changes do not move it. Clamped at 0. 3725000 ms shows
        // "01:02:05". Hours do not wrap.
        long left = Math.max(0L, ticker.endTime - SystemClock.uptimeMillis());
        long seconds = left / 1000L;
        String text = String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        for (TextView view : (List<TextView>) ticker.views) {
            view.setText(text);
        }
        // Reschedules once a second until nothing is left, so the final run shows 00:00:00.
        if (left > 0L) {
            ((Handler) ticker.handler).postDelayed(this, 1000L);
        }
    }
}
