/*
 * Horizontal, one-page-at-a-time feature carousel with a row of dot indicators. init inflates the
 * layout and attaches a horizontal LinearLayoutManager, a PagerSnapHelper and a
 * FeaturePagerAdapter, then registers a PagerScrollListener built with this view, the snap helper
 * and the manager. setFeatures rebuilds one dot per item, submits the items and, when asked, posts
 * autoScrollRunnable on the main-thread handler; setSelectedIndicator moves the selected dot.
 * Pending handler work is dropped on detach, and the autoScroll flag lets owners such as
 * GuideSubActivity restart it on resume.
 */
package com.dorvirix.android.donate.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.h_2;

import i2.FeatureItem;

import j2.PagerScrollListener;
import j2.FeaturePagerAdapter;

import java.util.List;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import v4.DensityUtils;

public class FeaturesView extends FrameLayout
{
    public static final int RESERVED;

    /**
     * Last position passed to setSelectedIndicator; -1 means none yet, which yields a negative dot
     * index that is skipped when deselecting.
     */
    public int currentPosition = -1;
    public boolean autoScroll;
    public RecyclerView recyclerView;
    public LinearLayout indicatorContainer;

    public FeaturePagerAdapter adapter;
    /**
     * Main-looper handler, so auto-scroll steps run on the UI thread; its queue is cleared in
     * setFeatures, on detach and by owners pausing the view.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final h_2 autoScrollRunnable = new h_2(this, 6);

    static
    {
        RESERVED = 0;
    }

    public FeaturesView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FeaturesView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FeaturesView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context ctx)
    {
        inflate(ctx, R.layout.widget_features, this);

        indicatorContainer = findViewById(R.id.indicator_container);
        recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);

        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        // Snaps each fling or drag to one full page, so the list behaves like a pager.
        pagerSnapHelper.attachToRecyclerView(recyclerView);

        adapter = new FeaturePagerAdapter();
        recyclerView.setAdapter(adapter);
        final PagerScrollListener listener = new PagerScrollListener(this, pagerSnapHelper, manager);
        recyclerView.addOnScrollListener(listener);
    }

    public final void setSelectedIndicator(int position)
    {
        if (position != currentPosition)
        {
            final int count = indicatorContainer.getChildCount();
            // With no dots nothing can be selected, and currentPosition is left unchanged so the
            // position is not recorded.
            if (count == 0) return;
            // Positions wrap onto the dots by remainder: with 3 dots, position 7 selects dot 1;
            // from the initial -1, lastIndex is -1 % 3 = -1 and nothing is deselected.
            final int lastIndex = currentPosition % count;
            final int newIndex = position % count;
            currentPosition = position;

            indicatorContainer.getChildAt(newIndex).setSelected(true);
            if (lastIndex >= 0) indicatorContainer.getChildAt(lastIndex).setSelected(false);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    public void setFeatures(List<FeatureItem> items, boolean autoScroll)
    {
        final int size = items.size();
        final Context context = getContext();
        indicatorContainer.removeAllViews();

        // One shared 6dp square layout with 6dp margins on both sides, reused for every dot.
        final LinearLayout.LayoutParams indicatorLayoutParams = new LinearLayout.LayoutParams((int) DensityUtils.dpToPx(6), (int) DensityUtils.dpToPx(6));
        indicatorLayoutParams.setMarginStart((int) DensityUtils.dpToPx(6));
        indicatorLayoutParams.setMarginEnd((int) DensityUtils.dpToPx(6));
        for (int i = 0; i < size; i++)
        {
            final View indicator = new View(context);
            indicator.setBackgroundResource(R.drawable.indicator_bg);
            indicatorContainer.addView(indicator, indicatorLayoutParams);
        }

        adapter.submitList(items);

        // Clears any earlier auto-scroll post, so calling setFeatures again never leaves two
        // copies queued.
        handler.removeCallbacksAndMessages(null);
        this.autoScroll = autoScroll;
        if (autoScroll)
        {
            handler.post(autoScrollRunnable);
        }

        setSelectedIndicator(0);
    }
}
