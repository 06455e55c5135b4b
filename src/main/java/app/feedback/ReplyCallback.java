/*
 * Completes the sends of single feedback items, tracked in pendingRequests by request id. On
 * success the reply's time field, given in seconds, is written into the item as milliseconds and
 * the item goes to listener. On failure the item goes to listener too.
 */
package app.feedback;

import model.FeedbackItem;

import network.BaseRequest;

import org.json.JSONObject;

import java.util.HashMap;

public final class ReplyCallback extends BaseRequest {
    public final String endpoint;
    public ResultListener listener;
    public final HashMap pendingRequests;

    public ReplyCallback(String endpoint) {
        this.endpoint = endpoint;
        this.pendingRequests = new HashMap();
    }

    @Override
    public final void onError(int requestId) {
        // Removing the entry makes each request report at most once; ids with no entry are
        // ignored.
        Object item = pendingRequests.remove(requestId);
        FeedbackItem feedbackItem = (FeedbackItem) item;
        if (feedbackItem == null) return;

        if (listener != null) {
            listener.onResult(feedbackItem);
        }
    }

    @Override
    public final void onData(int requestId, String response) {
        Object item = pendingRequests.remove(requestId);
        FeedbackItem feedbackItem = (FeedbackItem) item;
        if (feedbackItem == null) return;

        try {
            JSONObject json = new JSONObject(response);
            feedbackItem.time = json.getLong("time") * 1000;
            if (listener != null) {
                listener.onResult(feedbackItem);
            }
        } catch (Exception e) {
            e.getMessage();
            // The item is put back so the onError call below can remove it again and report it.
            pendingRequests.put(requestId, feedbackItem);
            onError(requestId);
        }
    }
}
