package app.mix;

import android.view.ScaleGestureDetector;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSeekGroupView;

public final class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final MixSeekGroupView view;

    public ZoomListener(MixSeekGroupView view) {
        this.view = view;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // A negative anchor means none is set. Only then is the scaled scroll position captured,
        // so a gesture already under way keeps its anchor.
        if (view.scrollAnchor < 0.0f) {
            view.scrollAnchor = view.getHorizontalScrollX() * view.scaleValue;
        }
        // Scrolling is held off while pinching.
        view.setTempScrollAble(false);
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Dividing by the factor means spreading the fingers lowers scaleValue, e.g. 1.0 / 1.25 =
        // 0.8. The result is clamped to 0.25–8.
        float value = view.scaleValue / detector.getScaleFactor();
        MixSeekGroupView.applyScale(view, Math.max(0.25f, Math.min(8.0f, value)));
        return true;
    }
}
