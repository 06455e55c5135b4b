package pelmeto.musicmaker.audioeditor.djmix.evnotec.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Spins itself while loading.
 */
public class StarLoadingView extends View {
    private ObjectAnimator animator;
    private boolean restartOnAttach;

    public StarLoadingView(Context context) {
        super(context);
    }

    public StarLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void beginLoading() {
        // Built once; later calls restart the same animator.
        if (animator == null) {
            // One full turn per second at constant speed, repeated until cancelled.
            animator = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
        }
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (restartOnAttach && animator != null) {
            restartOnAttach = false;
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // An endless animation is cancelled when off window and restarted from 0° on the next
        // attach.
        if (animator != null && animator.isStarted()) {
            restartOnAttach = true;
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
