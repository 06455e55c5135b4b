package viewlisteners;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.LRTouchView;

/**
 * Receives the start and end of touches on an LRTouchView.
 */
public interface LrTouchListener {
    void onTouchDown(LRTouchView view);

    void onTouchUp(LRTouchView view);

    void onStopTrackingTouch(Object view);
}
