package com.welnedor.feedbacklib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import a3.ConversationViewHolder;
import a3.ItemClickListener;

import c3.LabelEntry;

import com.welnedor.feedbacklib.R;

import model.FeedbackConversation;

import app.feedback.ConversationCallback;
import app.feedback.TimeMapStore;

import n.LabelLookup;

import feedback.FeedbackConfig;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class ConversationAdapter extends BaseAdapter<ConversationViewHolder> {

    public ConversationCallback model;
    public LabelLookup labelLookup;
    public TimeMapStore readRecords;

    @Override
    public void onBindViewHolder(@NonNull final ConversationViewHolder holder, int position) {
        // A null entry returns early, so a recycled holder keeps the label, text and date it
        // showed before.
        @Nullable FeedbackConversation conversation = (FeedbackConversation) ((ArrayList) model.payload).get(position);
        if (conversation == null) return;

        TextView textView = holder.labelView;
        int labelType = conversation.labelType;
        // Falls back to the default label when no entry matches the type
        String label;
        // Linear scan where the first matching entry wins; an empty list goes straight to the
        // fallback.
        Iterator iterator = ((ArrayList) labelLookup.entries).iterator();
        while (true) {
            if (!iterator.hasNext()) {
                label = (String) labelLookup.fallback;
                break;
            }
            LabelEntry entry = (LabelEntry) iterator.next();
            if (labelType == entry.labelType) {
                label = entry.label;
                break;
            }
        }
        textView.setText(label);

        String content = conversation.content;
        String msg = content;
        // Only the exact string "[img]" is swapped for the bracketed localized picture label;
        // content that merely contains it is shown as is.
        if ("[img]".equals(content)) {
            msg = "[" + holder.itemView.getContext().getString(R.string.picture) + "]";
        }
        holder.messageView.setText(msg);


        Locale locale = FeedbackConfig.getInstance().locale;
        long timestamp = conversation.timestamp;
        // The timestamp is taken as epoch milliseconds, and only the date is shown, without time
        // of day.
        String time = DateFormat.getDateInstance(DateFormat.MEDIUM, locale)
                .format(new Date(timestamp));
        holder.dateView.setText(time);

        // Tag 0 marks conversation clicks. The position is fixed at bind time, so it goes stale if
        // items shift without a rebind.
        holder.itemView.setOnClickListener(new ItemClickListener(this, position, 0));

        HashMap<String, Long> t = this.readRecords.timeMap;
        View unreadView = holder.unreadView;
        // With no read map, every row shows as unread.
        if (t == null){
            unreadView.setVisibility(View.VISIBLE);
        }else {
            // A row is read only if its key has a stored time at or after the message time. For
            // example, stored 1000 with message 1000 is read, and message 1001 is unread. A
            // missing key counts as unread. INVISIBLE keeps the dot's layout space.
            Long lastTime = t.get(conversation.key);
            if (lastTime != null && timestamp <=lastTime){
                unreadView.setVisibility(View.INVISIBLE);
            }else {
                unreadView.setVisibility(View.VISIBLE);
            }
        }
    }

    @NonNull
    @Override
    public ConversationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ConversationViewHolder(inflater.inflate(R.layout.layout_conversation_item,parent,false));
    }

    @Override
    public int getItemCount() {
        return ((ArrayList) model.payload).size();
    }

}
