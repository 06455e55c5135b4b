package com.welnedor.feedbacklib.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.feedbacklib.R;
import com.welnedor.feedbacklib.adapter.ConversationAdapter;

import java.util.ArrayList;

import app.feedback.ConversationCallback;
import app.feedback.ResultListener;
import app.feedback.TimeMapStore;
import b3.AdapterDelegate;
import model.FeedbackConversation;
import n.LabelLookup;
import service.ServiceLocator;

public class ConversationListActivity extends AppCompatActivity implements AdapterDelegate, ResultListener {
    public ConversationCallback model;
    public ConversationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);
        FeedbackActivity.setupToolbar(this, getString(R.string.feedback_history));
        model = ServiceLocator.getInstance().conversations;
        adapter = new ConversationAdapter();
        adapter.model = model;
        adapter.labelLookup = new LabelLookup(getResources().getStringArray(R.array.feedback_category));
        adapter.readRecords = TimeMapStore.getInstance();
        adapter.delegate = this;
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        ((ArrayList) model.listeners).add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
        model.scheduleNotify();
    }

    @Override
    protected void onDestroy() {
        ((ArrayList) model.listeners).remove(this);
        super.onDestroy();
    }

    @Override
    public void onResult(Object size) {
        runOnUiThread(() -> adapter.notifyDataSetChanged());
    }

    @Override
    public void onItemClick(int position) {
        FeedbackConversation conversation = (FeedbackConversation) ((ArrayList) model.payload).get(position);
        startActivity(new Intent(this, MessageActivity.class).putExtra("id", conversation.key));
    }
}
