package j2;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvirix.android.donate.widget.FeaturesView;

// Moves the page indicator to the card the pager settled on.
public final class PagerScrollListener extends RecyclerView.OnScrollListener {
    public final FeaturesView view;
    public final PagerSnapHelper snapHelper;
    public final LinearLayoutManager layoutManager;

    public PagerScrollListener(FeaturesView view, PagerSnapHelper snapHelper, LinearLayoutManager layoutManager) {
        this.view = view;
        this.snapHelper = snapHelper;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Acts only once the scroll settles, so positions passed mid-fling never move the
        // indicator.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        // The snapped card's adapter position is passed as is; with the endless adapter it can be
        // far above the card count.
        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView != null) {
            view.setSelectedIndicator(layoutManager.getPosition(snapView));
        }
    }
}
