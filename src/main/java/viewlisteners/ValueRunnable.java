package viewlisteners;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.LRTouchView;

// 0: the knob was touched, 1: its value changed
public final class ValueRunnable implements Runnable {
    public final LRTouchView view;
    public final int mode;

    public ValueRunnable(LRTouchView view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Any mode other than 0 is handled as a value change. Listeners and value are read when
        // this runs, not when it was posted.
        if (mode == 0) {
            if (view.touchListener != null) {
                view.touchListener.onTouchDown(view);
            }
        } else if (view.sliderChangedListener != null) {
            view.sliderChangedListener.onValueChanged(view.value);
        }
    }
}
