/*
 * A horizontal scroller for the mix timeline that reports every scroll offset to
 * MixPlaybackListeners and flags whether the movement came from a finger drag. On release or
 * cancel, onTouchEvent posts message 1 to scrollHandler after 100 ms. onScrollChanged keeps
 * pushing that message back while the content still moves, so it is delivered only after 100 ms
 * with no scroll change.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.dorvirix.mediation.sdk.distribution.ModeHandler;

import app.mix.MixPlaybackListener;

import java.util.ArrayList;

public class MixHorizontalScrollView extends HorizontalScrollView {
    public final ArrayList<MixPlaybackListener> listeners;
    public boolean mFromTimeLineDragging;
    public boolean mDetached;
    public boolean scrollable = true;
    public boolean touching;
    public boolean isScrolling;
    public boolean touchReleased;
    /**
     * Runs on the main looper; message 1 is the delayed message that follows a release.
     */
    public final ModeHandler scrollHandler;

    public MixHorizontalScrollView(Context context) {
        super(context);
        scrollHandler = new ModeHandler(this, Looper.getMainLooper(), 4);
        listeners = new ArrayList<>();
    }

    public MixHorizontalScrollView(Context context, AttributeSet attr) {
        super(context, attr);
        scrollHandler = new ModeHandler(this, Looper.getMainLooper(), 4);
        listeners = new ArrayList<>();
    }

    public MixHorizontalScrollView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        scrollHandler = new ModeHandler(this, Looper.getMainLooper(), 4);
        listeners = new ArrayList<>();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        mDetached = false;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDetached = true;
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Any scroll while a finger is down marks the movement as a user drag; only setFromUser
        // clears the flag.
        if (touching) {
            mFromTimeLineDragging = true;
        }

        // The first change of a sequence clears touchReleased, sets isScrolling and sends
        // onLockChanged to each listener. With no listeners registered, these flags stay as they
        // were. Every change then reports the offset, clamped at 0.
        boolean started = !isScrolling;
        for (MixPlaybackListener mixPlaybackListener : listeners) {
            if (started) {
                touchReleased = false;
                isScrolling = true;
                mixPlaybackListener.onLockChanged(mFromTimeLineDragging);
            }

            mixPlaybackListener.onItemStateChanged(Math.max(0, l), mFromTimeLineDragging);
        }

        // Keep postponing the idle message while the view is still moving after release
        if (touchReleased) {
            Handler handler = scrollHandler;
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 100L);
        }

    }

    @SuppressLint({"ClickableViewAccessibility"})
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // While disabled, the event is consumed, so neither scrolling nor the touch flags change.
        if (!scrollable) return true;

        // getAction is not masked, so multi-pointer actions never equal 0 to 3 and go straight to
        // the superclass.
        int action = event.getAction();
        if (action != 0) {
            if (action != 1) {
                if (action == 2) {
                    touching = true;
                    return super.onTouchEvent(event);
                }

                if (action != 3) {
                    return super.onTouchEvent(event);
                }
            }

            // Up (1) and cancel (3) both end the touch and start the 100 ms wait.
            touching = false;
            touchReleased = true;
            Handler handler = this.scrollHandler;
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 100L);
            return super.onTouchEvent(event);
        }

        touching = true;

        return super.onTouchEvent(event);
    }

    public void setFromUser(boolean isScrolling) {
        mFromTimeLineDragging = isScrolling;
    }

    public void setScrollAble(boolean scrollAble) {
        scrollable = scrollAble;
        // When scrolling is disabled, the parent is also asked not to intercept touches.
        requestDisallowInterceptTouchEvent(!scrollAble);
    }
}
