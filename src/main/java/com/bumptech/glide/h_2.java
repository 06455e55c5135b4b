package com.bumptech.glide;

import android.os.SystemClock;

import java.util.TreeMap;

import com.dorvirix.android.donate.widget.FeaturesView;

import app.feedback.ConversationCallback;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SettingActivity;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSeekGroupView;

/**
 * Modes 6 to 9 are handled in the switch. Every other mode falls through to the timeline scroll
 * and needs a MixSeekGroupView target.
 */
public final class h_2 implements Runnable {
    public final Object target;
    public final int mode;

    public h_2(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 6: {
                // the feature cards of the pro page turn by themselves
                FeaturesView view = (FeaturesView) target;
                // The list advances only when auto-scroll is on and a position is known. The task
                // reschedules every 3 s either way.
                if (view.autoScroll && view.currentPosition >= 0) {
                    view.recyclerView.smoothScrollToPosition(view.currentPosition + 1);
                }
                // Removing before posting leaves at most one pending copy of this task on the
                // handler.
                view.handler.removeCallbacks(this);
                view.handler.postDelayed(this, 3000L);
                return;
            }
            case 9: {
                // the permission cards of the settings page turn by themselves
                SettingActivity activity = (SettingActivity) target;
                // The pager moves only when there are at least two cards.
                if (activity.permissionItems.size() > 1) {
                    activity.permissionPager.setCurrentItem(activity.permissionPager.getCurrentItem() + 1, true);
                }
                activity.handler.removeCallbacks(this);
                activity.handler.postDelayed(this, 3000L);
                return;
            }
            case 7:
                ((ConversationCallback) target).requestWithUser("/feedback/list", null);
                return;
            case 8: {
                ConversationCallback callback = (ConversationCallback) target;
                // TreeMap keeps the request parameters sorted by key.
                TreeMap params = new TreeMap();
                params.put("feedback_id", callback.listeners);
                callback.requestWithUser("/feedback/detail", params);
                return;
            }
        }
        MixSeekGroupView view = (MixSeekGroupView) target;
        // The loop stops once the view has installed another runnable or has been detached, since
        // getHandler is then null.
        if (view.scrollRunnable != this || view.getHandler() == null) {
            return;
        }
        // Elapsed ms become a pixel offset from the start x. The task reposts every 16 ms.
        long elapsed = SystemClock.elapsedRealtime() - view.scrollStartTime;
        int x = view.scrollStartX + view.groupView.timeToPixels((int) elapsed);
        view.scrollView.scrollTo(x, 0);
        view.updateProgress(view.groupView.pixelToTime(x), -1L);
        view.getHandler().postDelayed(this, 16L);
    }
}
