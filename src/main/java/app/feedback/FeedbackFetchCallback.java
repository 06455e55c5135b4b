/*
 * Turns a feedback reply into a conversation for the listener, passing null when the request or
 * parsing fails, and on success clears the unposted-feedback flag in memory and in preferences.
 */
package app.feedback;

import android.content.Context;

import model.FeedbackConversation;

import network.BaseRequest;

import org.json.JSONObject;

import feedback.FeedbackConfig;

public final class FeedbackFetchCallback extends BaseRequest {
    public ResultListener listener;
    public int category;
    public String lastReply;

    @Override
    public final void onError(int requestId) {
        if (listener != null) {
            listener.onResult(null);
        }
    }

    @Override
    public final void onData(int requestId, String response) {
        try {
            JSONObject json = new JSONObject(response);
            String id = json.getString("id");
            // The time is read in seconds, defaulting to the current time, then scaled to
            // milliseconds; 1700 becomes 1700000.
            long updateTime = json.optLong("update_time", System.currentTimeMillis() / 1000) * 1000;
            FeedbackConversation conversation = new FeedbackConversation(updateTime, id, lastReply, this.category);
            
            if (listener != null) {
                listener.onResult(conversation);
            }

            FeedbackConfig appState = FeedbackConfig.getInstance();
            // The in-memory flag is cleared before the context check, so a collected context
            // leaves the stored flag true.
            if (appState.hasUnpostedFeedback) {
                appState.hasUnpostedFeedback = false;
                Context context = (Context) appState.contextRef.get();
                if (context == null) return;
                context.getSharedPreferences("feedback", 0).edit().putBoolean("un_post_feedback", false).apply();
            }
        } catch (Exception e) {
            e.getMessage();
            // A missing "id" or malformed JSON ends here, so the listener gets null.
            onError(requestId);
        }
    }
}
