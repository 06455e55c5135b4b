package data;

import android.animation.ValueAnimator;
import android.view.View;

public final class ProjectDao implements ValueAnimator.AnimatorUpdateListener {
    public final View first;
    public final View second;
    public final int mode;

    public ProjectDao(View first, View second, int mode) {
        this.first = first;
        this.second = second;
        this.mode = mode;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch (mode) {
            case 1: {
                // splash: the icon grows in, then the app name rises in under it
                float f = (Float) animator.getAnimatedValue();
                first.setAlpha(f);
                // The icon scales from 0.6 to 1.
                first.setScaleX(0.6F + 0.4F * f);
                first.setScaleY(0.6F + 0.4F * f);
                // The name stays hidden for the first half, then fades and rises over the second
                // half. At f = 0.75, g = 0.5 and the name sits half its height below its place.
                float g = Math.max(0F, f * 2F - 1F);
                second.setAlpha(g);
                second.setTranslationY((1F - g) * second.getHeight());
                return;
            }
            default:
                // Only mode 1 exists; any other mode fails on the first frame.
                throw new IllegalStateException("ProjectDao mode " + mode);
        }
    }
}
