package com.dorvirix.billing.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

// the send-code button: after a code is sent it counts down before it can send again
public class VerifyCodeButton extends AppCompatButton {
    private CharSequence label;
    private int remaining;

    public VerifyCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The label is captured at construction and restored whenever the countdown ends.
        label = getText();
    }

    public final void reset() {
        removeCallbacks(this::tick);
        remaining = 0;
        setText(label);
        setEnabled(true);
    }

    public final void startCountdown(int seconds) {
        remaining = seconds;
        setEnabled(false);
        tick();
    }

    /**
     * Shows the count, then decrements it. Example: 3 shows "3s", "2s" and "1s" one second apart,
     * then the label again.
     */
    private void tick() {
        if (remaining <= 0) {
            setText(label);
            setEnabled(true);
            return;
        }
        setText(remaining + "s");
        remaining--;
        postDelayed(this::tick, 1000L);
    }
}
