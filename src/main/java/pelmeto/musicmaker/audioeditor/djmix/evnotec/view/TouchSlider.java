/*
 * Slider that stops an enclosing scrolling container from taking over horizontal drags. On the
 * first move of a gesture it finds the nearest ancestor that is a RecyclerView or can scroll
 * sideways and asks it not to intercept touches. It releases that ancestor when the gesture ends
 * or is cancelled.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.Slider;

public class TouchSlider extends Slider {
    public boolean touchStarted;
    public ViewParent scrollParent;

    public TouchSlider(Context context) {
        super(context);
    }

    public TouchSlider(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TouchSlider(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Walks up the parents until one is no longer a ViewGroup and returns null if no ancestor
     * qualifies; a RecyclerView is chosen even when it cannot scroll sideways.
     */
    private final ViewParent getHorizontallyScrollParent() {
        ViewParent parent = getParent();
        while (parent instanceof ViewGroup) {
            if (parent instanceof RecyclerView) {
                return parent;
            }
            ViewGroup viewGroup = (ViewGroup) parent;
            if (viewGroup.canScrollHorizontally(1) || viewGroup.canScrollHorizontally(-1)) {
                return parent;
            }
            parent = viewGroup.getParent();
        }
        return null;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN, 2 is ACTION_MOVE, 1 is ACTION_UP and 3 is ACTION_CANCEL.
        if (motionEvent.getAction() == 0) {
            this.touchStarted = true;
            motionEvent.getX();
            motionEvent.getY();
        } else if (motionEvent.getAction() == 2) {
            if (this.touchStarted) {
                ViewParent horizontallyScrollParent = getHorizontallyScrollParent();
                this.scrollParent = horizontallyScrollParent;
                if (horizontallyScrollParent != null) {
                    horizontallyScrollParent.requestDisallowInterceptTouchEvent(true);
                }
                this.touchStarted = false;
            }
        } else if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) {
            this.touchStarted = true;
            ViewParent viewParent = this.scrollParent;
            if (viewParent != null) {
                viewParent.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public final boolean pickActiveThumb() {
        // Thumb selection is refused while touchStarted is true, that is after a down or an up
        // until the first move.
        return !this.touchStarted && super.pickActiveThumb();
    }
}
