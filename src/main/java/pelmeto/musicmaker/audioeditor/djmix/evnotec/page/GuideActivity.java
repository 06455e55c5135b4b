package pelmeto.musicmaker.audioeditor.djmix.evnotec.page;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.splash.GuidePageAdapter;
import app.splash.GuidePagerScrollListener;
import app.splash.ProjectItem;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.BaseViewModel;
import v4.DensityUtils;

// The first-run guide: a few pages, then the home screen.
public class GuideActivity extends BaseActivity<BaseViewModel> {
    public RecyclerView pager;
    public LinearLayout indicator;
    public Button nextButton;
    public LinearLayoutManager layoutManager;
    public int position;
    public final ArrayList<ProjectItem> items = new ArrayList<>();

    @Override
    public final int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public final void initViews(Bundle savedInstanceState) {
        items.add(new ProjectItem(R.string.guide_title_0, R.string.guide_subtitle_0, R.drawable.ic_guide_content_0));
        items.add(new ProjectItem(R.string.guide_title_1, R.string.guide_subtitle_1, R.drawable.ic_guide_content_1));
        items.add(new ProjectItem(R.string.guide_title_2, R.string.guide_subtitle_2, R.drawable.ic_guide_content_2));
        pager = findViewById(R.id.guide_pager);
        indicator = findViewById(R.id.guide_indicator);
        nextButton = findViewById(R.id.guide_next);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(pager);
        pager.setAdapter(new GuidePageAdapter(items));
        pager.addOnScrollListener(new GuidePagerScrollListener(this, layoutManager, snapHelper, items));
        int size = (int) DensityUtils.dpToPx(8.0F);
        for (int i = 0; i < items.size(); i++) {
            View dot = new View(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMarginStart(size / 2);
            lp.setMarginEnd(size / 2);
            dot.setBackgroundResource(R.drawable.selector_guide_index_point);
            indicator.addView(dot, lp);
        }
        nextButton.setOnClickListener(v -> {
            if (position < items.size() - 1) {
                pager.smoothScrollToPosition(position + 1);
                updateIndicator(position + 1, items.size());
            } else {
                DensityUtils.openNext(this, false);
                finish();
            }
        });
        updateIndicator(0, items.size());
    }

    public final void updateIndicator(int pos, int size) {
        position = pos;
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setSelected(i == pos);
        }
        nextButton.setText(pos >= size - 1 ? R.string.guide_start : R.string.guide_next);
    }
}
