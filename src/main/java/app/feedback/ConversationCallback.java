/*
 * Handles the responses of two feedback requests, chosen by type. Type 0, from the no-argument
 * constructor, parses a conversation list into payload and tells every listener in listeners the
 * new count. Type 1, from the uuid constructor, parses one conversation's messages into
 * FeedbackItem objects and hands them to the single ResultListener held in payload. The type 1
 * constructor leaves payload unset, so a caller must assign the listener before data arrives, as
 * FeedbackSession does; otherwise results are dropped. scheduleNotify posts runnable to the main
 * looper.
 */
package app.feedback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.h_2;

import model.FeedbackConversation;

import model.FeedbackItem;

import java.io.Serializable;
import java.util.ArrayList;

import network.BaseRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConversationCallback extends BaseRequest {
    /**
     * Selects the behaviour of onData, onError and scheduleNotify: 0 means the conversation list,
     * and any other value means one conversation's messages.
     */
    public final int type;

    public final h_2 runnable;

    /**
     * Bound to the main looper, so runnable executes on the UI thread whichever thread calls
     * scheduleNotify.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Object payload; // List<Conversation> (0) or ResultListener (1)
    public final Serializable listeners; // List<ResultListener> (0) or the feedback id (1)

    public ConversationCallback() {
        this.type = 0;
        this.runnable = new h_2(this, 7);
        this.payload = new ArrayList<FeedbackConversation>();
        this.listeners = new ArrayList<ResultListener>();
    }

    public ConversationCallback(String uuid) {
        this.type = 1;
        this.runnable = new h_2(this, 8);
        // The uuid is stored in listeners, so for type 1 that field holds the conversation id
        // rather than a list.
        this.listeners = uuid;
    }

    @Override
    public final void onError(int requestId) {
        switch(this.type) {
            case 0:
                // Ignore
                break;
            default:
                ResultListener listener = (ResultListener) payload;
                if (listener != null) {
                    listener.onResult(null);
                }
                break;
        }
    }

    @Override
    public final void onData(int requestId, String response) {
        switch (this.type) {
            case 0: {
                // An empty body returns before touching payload or listeners, so neither the
                // stored list nor any listener sees a change.
                if (TextUtils.isEmpty(response)) return;
                ArrayList<FeedbackConversation> next = null;
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray list = json.getJSONArray("list");
                    ArrayList<FeedbackConversation> newList = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject obj = list.getJSONObject(i);
                        String lastReply = obj.optString("last_reply");
                        String uuid = obj.getString("id");
                        // update_time arrives in seconds and is scaled to milliseconds, so 1700
                        // becomes 1700000.
                        long time = obj.getLong("update_time") * 1000;
                        int category = obj.getInt("category");
                        FeedbackConversation item = new FeedbackConversation(time, uuid, lastReply, category);
                        newList.add(item);
                    }
                    // The stored list is replaced only after every entry has parsed. A missing id,
                    // update_time or category throws inside the loop and leaves payload as it was.
                    next = newList;
                    ((ArrayList<FeedbackConversation>) payload).clear();
                    ((ArrayList<FeedbackConversation>) payload).addAll(next);

                } catch (Exception e) {
                    // On a parse failure no listener is called.
                    return;
                }

                ArrayList<ResultListener> listenersList = (ArrayList<ResultListener>) listeners;
                for (int index = 0; index < listenersList.size(); index++) {
                    ResultListener listener = listenersList.get(index);
                    if (listener != null) {
                        // Each listener receives the list size as an Integer, not the list itself.
                        listener.onResult(((ArrayList<FeedbackConversation>) payload).size());
                    }
                }
                break;
            }
            default: {
                ArrayList<FeedbackItem> next = null;
                // An empty body or a parse failure leaves next null, which is routed to onError
                // below.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONArray list = json.getJSONArray("list");
                        ArrayList<FeedbackItem> items = new ArrayList<>();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject obj = list.getJSONObject(i);
                            // One server entry can expand to several items. With no image array it
                            // gives one content item (16). Otherwise it gives one URL item (32)
                            // per image, then a content item if content is non-empty. For example,
                            // images [a, b] with content "hi" give three items, all with time
                            // scaled from seconds to milliseconds.
                            JSONArray imageUrls = obj.optJSONArray("image");
                            // optString returns an empty string for a missing key, so an entry
                            // without images still yields one item even when it has no content.
                            String content = obj.optString("content");
                            long time = obj.getLong("time");
                            int type = obj.getInt("type");
                            if (imageUrls == null || imageUrls.length() == 0) {
                                FeedbackItem item = new FeedbackItem(type, 16, content, time * 1000);
                                items.add(item);
                            } else {
                                for (int k = 0; k < imageUrls.length(); k++) {
                                    String url = imageUrls.getString(k);
                                    FeedbackItem item = new FeedbackItem(type, 32, url, time * 1000);
                                    items.add(item);
                                }
                                if (!TextUtils.isEmpty(content)) {
                                    FeedbackItem item = new FeedbackItem(type, 16, content, time * 1000);
                                    items.add(item);
                                }
                            }
                        }
                        next = items;
                    } catch (Exception ignored) {
                    }
                }
                ResultListener listener = (ResultListener) payload;
                if (listener != null) {
                    // A null payload drops the outcome entirely, including the failure path.
                    if (next == null) {
                        onError(requestId);
                    } else {
                        listener.onResult(next);
                    }
                }
                break;
            }
        }
    }

    /**
     * Removing before posting keeps at most one pending run of runnable on the main queue, so a
     * burst of calls triggers it once. Both branches run the same steps.
     */
    public final void scheduleNotify() {
        switch(this.type) {
            case 0:
                handler.removeCallbacks(runnable);
                handler.post(runnable);
                break;
            default:
                handler.removeCallbacks(runnable);
                handler.post(runnable);
                break;
        }
    }
}
