package com.welnedor.feedbacklib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.feedbacklib.R;
import com.welnedor.feedbacklib.adapter.PicturePreviewAdapter;

import java.util.ArrayList;

import b3.AdapterDelegate;

public class PreviewPictureActivity extends AppCompatActivity implements AdapterDelegate {

    /**
     * position is an index into pictures, not into the message list.
     */
    public static Intent newIntent(Context context, ArrayList<String> pictures, int position) {
        return new Intent(context, PreviewPictureActivity.class)
                .putStringArrayListExtra("pictures", pictures)
                .putExtra("position", position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_picture);
        FeedbackActivity.setupToolbar(this, getString(R.string.picture));
        PicturePreviewAdapter adapter = new PicturePreviewAdapter();
        // The list is shown as received; nothing here sorts or filters it.
        adapter.pictures = getIntent().getStringArrayListExtra("pictures");
        adapter.delegate = this;
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Snapping makes the horizontal list stop on one picture per swipe.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        // With no "position" extra, the preview starts at the first picture.
        recyclerView.scrollToPosition(getIntent().getIntExtra("position", 0));
    }

    /**
     * A tap on any picture closes the preview.
     */
    @Override
    public void onItemClick(int position) {
        finish();
    }
}
