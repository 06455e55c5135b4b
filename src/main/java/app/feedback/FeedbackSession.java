/*
 * Holds the messages of one feedback conversation. items is the server list followed by the
 * locally added pendingItems, refilled whenever listCallback delivers a fresh server list through
 * onResult. addItem and notifyChanged report to listener: an Integer index for one appended item,
 * or -1 for a whole-list change.
 */
package app.feedback;

import common.CollectionUtils;

import model.FeedbackItem;

import java.util.ArrayList;

public final class FeedbackSession implements ResultListener {
    public final String feedbackKey;
    public final ArrayList<FeedbackItem> items;
    /**
     * Items added through addItem; they are re-appended after every server refresh until something
     * removes them, as FeedbackItemRemover does.
     */
    public final ArrayList<FeedbackItem> pendingItems;
    public final ConversationCallback listCallback;
    public ResultListener listener; // Listener for session updates
    public ReplyCallback replyCallback;

    public FeedbackSession(String key) {
        this.items = new ArrayList<>();
        this.pendingItems = new ArrayList<>();
        this.feedbackKey = key;

        // This is a type 1 callback, and its payload is set to this session, so parsed items come
        // back through onResult.
        ConversationCallback callback = new ConversationCallback(key);
        callback.payload = this;
        
        this.listCallback = callback;
    }

    @Override
    public final void onResult(Object value) {
        // A null list, ConversationCallback's failure signal, leaves items unchanged and sends no
        // update. Pending items are appended after the server list, so unsent messages stay at the
        // end.
        ArrayList<FeedbackItem> list = (ArrayList<FeedbackItem>) value;
        if (list != null) {
            synchronized (items) {
                items.clear();
                items.addAll(list);
                items.addAll(pendingItems);
            }

            if (items.size() > 0) {
                FeedbackItem lastItem = (FeedbackItem) CollectionUtils.fromEnd(items, 1);
                TimeMapStore.getInstance().updateTime(feedbackKey, lastItem.time);
            }
            notifyChanged();
        }
    }
    
    public final void addItem(FeedbackItem item) {
        if (item == null) return;
        items.add(item);
        pendingItems.add(item);
        if (listener != null) {
            // The listener receives the new item's position, the last index of items.
            listener.onResult(items.size() - 1);
        }
    }
    
    public final void notifyChanged() {
        if (listener != null) {
            listener.onResult(-1);
        }
    }
}
