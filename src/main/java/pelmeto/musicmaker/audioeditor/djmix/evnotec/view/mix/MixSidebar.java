/*
 * A vertically scrolling sidebar that rests slid to the left, showing only minVisibleWidth pixels,
 * and slides fully into view on a horizontal swipe. onSizeChanged computes the hidden offset and
 * builds one ValueAnimator from that offset to 0. expand plays the animator forward and collapse
 * plays it in reverse, and both report the new state to the registered observer's sidebar button.
 * Vertical drags stay with the scroll view, and hood changes are pushed to each item view of the
 * child manager.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import app.mix.HoodConsumer;
import app.mix.MixObserver;
import app.mix.SidebarLayout;
import app.preset.ui.TrackEditCallback3;

import common.SidebarAnimatorUpdateListener;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public class MixSidebar extends NestedScrollView {
    public static final int ZERO_VALUE = 0;
    /**
     * The negative X translation, in pixels, of the collapsed state: minVisibleWidth minus the
     * view width.
     */
    public int currentOffset;
    /**
     * True once the current gesture has been classified as a scroll or a swipe; cleared on each
     * ACTION_DOWN.
     */
    public boolean dragging;
    public ValueAnimator slideAnimator;
    public float downX;
    public float downY;
    public boolean expanded;
    public SidebarLayout childManager;
    public boolean hood;
    public int minVisibleWidth;
    public MixObserver stateListener;
    public float touchSlop;
    public long animationDuration;

    public MixSidebar(@NonNull Context context) {
        super(context);
        initAttributes(context, null);
    }

    public final void initAttributes(Context context, @Nullable AttributeSet attributeSet) {
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.MixSidebar);
        // Attribute index 1 is the visible strip width, 56dp if unset. Index 0 is a duration in
        // seconds, so the default 0.3 becomes 300 ms.
        minVisibleWidth = array.getDimensionPixelOffset(1, (int) DensityUtils.dpToPx(56.0f));
        animationDuration = (long) (array.getFloat(0, 0.3f) * 1000.0f);
        array.recycle();

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        childManager = new SidebarLayout(this);
    }

    public final void collapse() {
        // Needs slideAnimator, which exists only after the first size change. Any running
        // animation is ended first, so the reverse starts from a settled state.
        if (slideAnimator.isRunning()) {
            slideAnimator.end();
        }
        slideAnimator.reverse();
        expanded = false;
        MixObserver mixSidebarStateListener = stateListener;
        // The cast requires the listener to be a TrackEditCallback3. Its activity's sidebar button
        // is then deselected.
        if (mixSidebarStateListener != null) {
            ((TrackEditCallback3) mixSidebarStateListener).activity.sidebarButton.setSelected(false);
        }
    }

    public SidebarLayout getChildManager() {
        return childManager;
    }

    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        // Example: a width of 400 px with minVisibleWidth 168 gives -232, which leaves 168 px on
        // screen.
        int offset = -i + minVisibleWidth;
        if (currentOffset != offset) {
            currentOffset = offset;
            setTranslationX(offset);
            // The animator is built once, from the first offset seen.
            if (slideAnimator == null) {
                ValueAnimator ofFloat = ValueAnimator.ofFloat(currentOffset, 0.0f);
                slideAnimator = ofFloat;
                ofFloat.setDuration(animationDuration);
                slideAnimator.addUpdateListener(new SidebarAnimatorUpdateListener(this, 6));
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // 0 is ACTION_DOWN, 2 is ACTION_MOVE, and 5 and 6 are secondary pointer down and up.
        if (action == 0) {
            downX = motionEvent.getX();
            downY = motionEvent.getY();
            dragging = false;
        } else if (!dragging && action == 2) {
            // Vertical travel is tested first, so a gesture that passes the slop vertically is a
            // scroll and can no longer open or close the sidebar. Example: slop 8 px, sidebar
            // collapsed, down at x 100, then a move to x 110 with dy 3 expands it.
            if (Math.abs(motionEvent.getY() - downY) >= touchSlop) {
                dragging = true;
            } else if (expanded) {
                if (downX - motionEvent.getX() >= touchSlop) {
                    dragging = true;
                    collapse();
                }
            } else if (motionEvent.getX() - downX >= touchSlop) {
                dragging = true;
                expand();
            }
        } else if (action == 5 || action == 6) {
            // Secondary pointer events are consumed and never reach the scroll view.
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }

    public final void expand() {
        if (slideAnimator.isRunning()) {
            slideAnimator.end();
        }
        slideAnimator.start();
        expanded = true;
        MixObserver mixSidebarStateListener = stateListener;
        if (mixSidebarStateListener != null) {
            ((TrackEditCallback3) mixSidebarStateListener).activity.sidebarButton.setSelected(true);
        }
    }

    public MixSidebar(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(context, attributeSet);
    }

    public void setHood(boolean z) {
        // Pushes to the item views only on an actual change.
        if (hood != z) {
            hood = z;
            childManager.itemViews.forEach(new HoodConsumer(z));
        }
    }

    public MixSidebar(@NonNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initAttributes(context, attributeSet);
    }

    public void setOnSidebarStateChangedListener(MixObserver listener) {
        stateListener = listener;
    }
}
