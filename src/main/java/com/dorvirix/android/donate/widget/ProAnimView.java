package com.dorvirix.android.donate.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// A light band that sweeps across the buy button while it can be pressed.
public class ProAnimView extends View {
    /**
     * Runs from 0 to 1 in 1.5 s and repeats until cancelled. Each frame redraws the view.
     */
    public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProAnimView(Context context) {
        this(context, null);
    }

    public ProAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x55FFFFFF);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> invalidate());
    }

    public final void stopAnimation() {
        // Cancels the sweep and hides the view. Nothing here starts it again.
        animator.cancel();
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float band = width / 4f;
        // The band is a quarter of the width and moves from fully left of the view to fully right
        // of it. Example: width 400 gives x from -100 up to 400.
        float x = -band + (width + band) * (Float) animator.getAnimatedValue();
        canvas.drawRect(x, 0, x + band, getHeight(), paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled on detach so the updates stop invalidating a view that is off screen.
        animator.cancel();
        super.onDetachedFromWindow();
    }
}
