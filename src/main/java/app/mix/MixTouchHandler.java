/*
 * Finds taps and long presses on the long-clickable children of a container from raw touch events.
 * A down on such a child schedules message 2 on handler at the long-press timeout, and moving past
 * touchSlop cancels it. Up reports a tap to the listener, and up or cancel clears the pressed
 * view, ends interception and drops any pending message.
 */
package app.mix;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.dorvirix.mediation.sdk.distribution.ModeHandler;

import editor.EditorCallbacks;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixGroupView;

public final class MixTouchHandler {

    public ViewGroup container;

    public EditorCallbacks listener;

    public ModeHandler handler;

    public View pressedView;

    public MotionEvent lastDownEvent;

    /**
     * downX and downY hold the last down position; touchSlop is how far in pixels a press may move
     * before it stops counting.
     */
    public int downX, downY, touchSlop;

    /**
     * Read by MixDragCallback.tryCaptureView and cleared here on up or cancel.
     */
    public boolean intercepting;

    public final void handleTouch(MotionEvent event) {
        int action = event.getAction();
        if (action == 0) {
            downX = (int) event.getX();
            downY = (int) event.getY();
            View hit = null;
            ViewGroup vg = container;
            // Children are scanned from last to first, so the topmost drawn child wins.
            for (int i = vg.getChildCount() - 1; i >= 0; i--) {
                View c = vg.getChildAt(i);
                if (downX >= c.getLeft()
                        && downX < c.getRight()
                        && downY >= c.getTop()
                        && downY < c.getBottom()) {
                    hit = c;
                    break;
                }
            }
            if (hit != null && hit.isLongClickable()) {
                MotionEvent last = lastDownEvent;
                if (last != null) {
                    last.recycle();
                }
                // A copy is kept because the framework reuses the incoming event; the previous
                // copy is recycled first.
                lastDownEvent = MotionEvent.obtain(event);
                handler.removeMessages(2);
                handler.sendMessageAtTime(
                        handler.obtainMessage(2, 0, 0),
                        lastDownEvent.getDownTime() + ViewConfiguration.getLongPressTimeout());
            }
            pressedView = hit;
            return;
        }
        if (action == 1) {
            // If message 2 is still pending, the long press has not fired, so the tap gets the
            // saved down event; otherwise it gets the up event.
            if(handler.hasMessages(2)){
                if(listener!=null){
                    listener.handleTap(lastDownEvent, pressedView);
                }
            }else{
                if(listener!=null){
                    listener.handleTap(event,pressedView);

                }
            }
        } else if (action != 2) {
            // Only cancel falls through; other actions are ignored.
            if (action != 3) {
                return;
            }
        } else if (Math.abs(downX - event.getX()) > touchSlop
                || Math.abs(downY - event.getY()) > touchSlop) {
            // Movement beyond touchSlop on either axis cancels the pending long press.
            handler.removeMessages(2);
            return;
        } else {
            return;
        }

        pressedView = null;
        // Lets the parent intercept touches again once interception ends.
        if (intercepting) {
            intercepting = false;
            if (listener != null) {
                ((MixGroupView) listener.target).getParent()
                        .requestDisallowInterceptTouchEvent(false);
            }
        }
        handler.removeMessages(2);
    }
}
