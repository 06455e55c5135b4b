package com.dorvirix.mediation.sdk.distribution;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.audio.ui.LongPressTouchListener;
import app.mix.MixPlaybackListener;
import app.mix.MixTouchHandler;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixGroupView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixHorizontalScrollView;

public final class ModeHandler extends Handler {
    public final Object target;
    public final int mode;

    public ModeHandler(Object target, Looper looper, int mode) {
        super(looper);
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (mode) {
            case 1: {
                LongPressTouchListener listener = (LongPressTouchListener) target;
                listener.longPressAction.run();
                sendEmptyMessageDelayed(2, listener.pressDurationMs);
                return;
            }
            case 2: {
                MixTouchHandler touch = (MixTouchHandler) target;
                if (msg.what != 2 || touch.pressedView == null || touch.listener == null) {
                    return;
                }
                MixGroupView group = (MixGroupView) touch.listener.target;
                touch.intercepting = true;
                if (group.getParent() != null) {
                    group.getParent().requestDisallowInterceptTouchEvent(true);
                }
                group.dragHelper.captureChildView(touch.pressedView, touch.lastDownEvent.getPointerId(0));
                return;
            }
            default: {
                MixHorizontalScrollView view = (MixHorizontalScrollView) target;
                if (msg.what != 1 || view.touching) {
                    return;
                }
                view.isScrolling = false;
                view.touchReleased = false;
                for (MixPlaybackListener l : view.listeners) {
                    l.onPositionChanged(view.getScrollX());
                    l.onLockChanged(false);
                }
                view.mFromTimeLineDragging = false;
            }
        }
    }
}
