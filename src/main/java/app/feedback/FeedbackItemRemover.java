/*
 * Listener that receives a FeedbackItem and drops it from its session's pending list, then asks
 * the session to refresh. It then records in TimeMapStore, under the session key, the time of the
 * item CollectionUtils.fromEnd(items, 1) returns.
 */
package app.feedback;

import common.CollectionUtils;

import model.FeedbackItem;

import java.util.ArrayList;

public final class FeedbackItemRemover implements ResultListener {

    public final FeedbackSession session;

    public FeedbackItemRemover(FeedbackSession session) {
        this.session = session;
    }

    @Override
    public final void onResult(Object value) {
        FeedbackItem item = (FeedbackItem) value;
        FeedbackSession s = this.session;
        s.pendingItems.remove(item);
        s.notifyChanged();

        ArrayList<FeedbackItem> items = s.items;
        if (items.size() > 0) {
            FeedbackItem lastItem = (FeedbackItem) CollectionUtils.fromEnd(items, 1);
            TimeMapStore.getInstance().updateTime(s.feedbackKey, lastItem.time);
        }
    }
}
