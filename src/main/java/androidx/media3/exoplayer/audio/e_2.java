package androidx.media3.exoplayer.audio;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.LRTouchView;

public final class e_2 implements Runnable {
    public final int mode;
    public final Object target;
    public final boolean flag;

    public e_2(int mode, Object target, boolean flag) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 3: {
                // the knob was let go; a double tap puts it back in the middle
                LRTouchView view = (LRTouchView) target;
                if (flag) {
                    // This sets the middle of the range: min -1 and max 1 give 0, and min 0 and
                    // max 100 give 50.
                    view.setValue((view.minValue + view.maxValue) / 2.0f);
                }
                // Touch-up is reported before stop-tracking; with no listener, neither is sent.
                if (view.touchListener != null) {
                    view.touchListener.onTouchUp(view);
                    view.touchListener.onStopTrackingTouch(view);
                }
                return;
            }
            default:
                return;
        }
    }
}
