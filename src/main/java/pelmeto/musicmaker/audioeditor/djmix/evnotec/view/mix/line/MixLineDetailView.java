package pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.mix.MixItemData;
import app.mix.Track;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixGroupView;

// The clips of one track drawn under the recorder; dragging it scrolls the timeline (mode 0 follows playback).
public final class MixLineDetailView extends View {

    public interface OnSeekChangeListener {
        void onScrollChanged(int x);

        void onProgressChanged(int progress);

        void onUserScrollStarted();
    }

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public MixGroupView groupView;
    public Track line;
    public OnSeekChangeListener seekListener;
    public boolean touchable = true;
    /**
     * 1 while the user drags, 0 after release.
     */
    public int mode;
    public float lastX;

    public MixLineDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setData(int offset, MixGroupView groupView, Track line) {
        this.groupView = groupView;
        this.line = line;
        scrollTo(offset, 0);
        invalidate();
    }

    public final void setOnSeekChangeListener(OnSeekChangeListener listener) {
        seekListener = listener;
    }

    public final void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches pass to views underneath while disabled or unbound.
        if (!touchable || groupView == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                mode = 1;
                if (seekListener != null) {
                    seekListener.onUserScrollStarted();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves by the distance since the last event and never scrolls before 0. Dragging
                // left moves forward in time.
                int x = Math.max(0, getScrollX() + (int) (lastX - event.getX()));
                lastX = event.getX();
                scrollTo(x, 0);
                if (seekListener != null) {
                    seekListener.onScrollChanged(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = 0;
                if (seekListener != null) {
                    // Time is reported only on release, converted from the scroll offset by
                    // groupView.
                    seekListener.onProgressChanged(groupView.pixelToTime(getScrollX()));
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (line == null) {
            return;
        }
        // Clips are shifted by half the width, so at scroll x a clip starting at x sits at the
        // centre.
        int offset = getWidth() / 2;
        for (Object o : line.segments) {
            // Each segment must be a MixItemData; any other type throws ClassCastException.
            MixItemData item = (MixItemData) o;
            paint.setColor(item.locked ? Color.GRAY : Color.rgb(0x4C, 0xAF, 0x50));
            canvas.drawRect(offset + item.startX, 0, offset + item.startX + item.width, getHeight(), paint);
        }
    }
}
