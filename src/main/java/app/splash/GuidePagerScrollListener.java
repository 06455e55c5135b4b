/*
 * Reports the guide pager's current page to the activity once scrolling settles.
 */
package app.splash;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.GuideActivity;

public final class GuidePagerScrollListener extends RecyclerView.OnScrollListener {

    public final GuideActivity activity;
    public final LinearLayoutManager layoutManager;
    public final PagerSnapHelper snapHelper;
    public final List<ProjectItem> items;

    public GuidePagerScrollListener(GuideActivity activity, LinearLayoutManager layoutManager, PagerSnapHelper snapHelper, ArrayList<ProjectItem> items) {
        this.activity = activity;
        this.layoutManager = layoutManager;
        this.snapHelper = snapHelper;
        this.items = items;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        // Only the idle state is handled, so the indicator moves once per settled page and not on
        // every frame of a fling.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // PagerSnapHelper finds the view it snapped to.
            View snapView = snapHelper.findSnapView(layoutManager);
            int pos = layoutManager.getPosition(snapView);
            // Snapping to the second of three pages calls updateIndicator(1, 3), because positions
            // start at 0.
            activity.updateIndicator(pos, items.size());
        }
    }
}
