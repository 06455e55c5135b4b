package com.welnedor.feedbacklib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.feedbacklib.R;
import com.welnedor.feedbacklib.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.TreeMap;

import app.feedback.FeedbackItemRemover;
import app.feedback.FeedbackSession;
import app.feedback.ReplyCallback;
import app.feedback.ResultListener;
import b3.AdapterDelegate;
import model.FeedbackItem;

public class MessageActivity extends AppCompatActivity implements AdapterDelegate, ResultListener, View.OnClickListener {
    public FeedbackSession session;
    public MessageAdapter adapter;
    public RecyclerView recyclerView;
    public EditText contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        FeedbackActivity.setupToolbar(this, getString(R.string.feedback_history));
        // The session is keyed by the "id" extra of the launching intent.
        session = new FeedbackSession(getIntent().getStringExtra("id"));
        session.listener = this;
        // The reply listener gets the same session as this screen, so its changes reach the list
        // shown here.
        ReplyCallback replyCallback = new ReplyCallback("/feedback/reply");
        replyCallback.listener = new FeedbackItemRemover(session);
        session.replyCallback = replyCallback;
        adapter = new MessageAdapter(this, session);
        adapter.delegate = this;
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        contentView = findViewById(R.id.et_content);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        session.listCallback.scheduleNotify();
    }

    @Override
    public void onResult(Object position) {
        // Result callbacks may arrive off the main thread; the adapter and RecyclerView are only
        // touched on the UI thread.
        runOnUiThread(() -> {
            adapter.notifyDataSetChanged();
            // Guards the empty list, where the last position would be -1.
            if (adapter.getItemCount() > 0) {
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        });
    }

    @Override
    public void onClick(View view) {
        String content = contentView.getText().toString().trim();
        // Blank or whitespace-only input sends nothing and keeps the text field as it is.
        if (content.isEmpty()) {
            return;
        }
        FeedbackItem item = new FeedbackItem(1, 16, content, System.currentTimeMillis());
        // The item goes into the session before the request is sent.
        session.addItem(item);
        ReplyCallback replyCallback = session.replyCallback;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("feedback_id", session.feedbackKey);
        params.put("content", content);
        replyCallback.requestWithUser(replyCallback.endpoint, params);
        // The item is filed under the requestCode as it stands after requestWithUser, so this must
        // stay after the request call.
        replyCallback.pendingRequests.put(replyCallback.requestCode, item);
        contentView.setText("");
    }

    /**
     * Opens all pictures of the thread (kind 32) at the tapped one. For kinds [16, 32, 16, 32] and
     * position 3 the list has 2 pictures and index is 1. A tap on a non-picture item opens at
     * index 0.
     */
    @Override
    public void onItemClick(int position) {
        ArrayList<String> pictures = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < session.items.size(); i++) {
            FeedbackItem item = session.items.get(i);
            if (item.kind == 32) {
                if (i == position) {
                    index = pictures.size();
                }
                pictures.add(item.content);
            }
        }
        startActivity(PreviewPictureActivity.newIntent(this, pictures, index));
    }
}
