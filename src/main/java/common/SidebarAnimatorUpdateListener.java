package common;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * mode is not read. The target must be a View, and the animated Float is used as translationX in
 * pixels.
 */
public final class SidebarAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final Object target;
    public final int mode;

    public SidebarAnimatorUpdateListener(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        ((View) target).setTranslationX((Float) animator.getAnimatedValue());
    }
}
