package common;

import android.animation.ValueAnimator;

import com.dorvirix.billing.vo.BgButton;
import com.dorvirix.billing.vo.BgTextView;

// Moves the gradient of the pro buttons (mode 3) and labels (mode 4) with the animation.
public final class ShimmerUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final Object target;
    public final int mode;

    public ShimmerUpdateListener(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, otherwise this cast throws.
        float progress = (Float) animation.getAnimatedValue();
        switch (mode) {
            case 3: {
                // Mode 3 needs a BgButton target and mode 4 a BgTextView; a mismatch throws
                // ClassCastException.
                BgButton button = (BgButton) target;
                button.shimmerProgress = progress;
                // invalidate makes the view redraw with the new progress.
                button.invalidate();
                return;
            }
            case 4: {
                BgTextView text = (BgTextView) target;
                text.shimmerProgress = progress;
                text.invalidate();
                return;
            }
            default:
                // An unknown mode fails on the first animation frame.
                throw new IllegalStateException("ShimmerUpdateListener mode " + mode);
        }
    }
}
