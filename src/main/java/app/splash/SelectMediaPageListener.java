package app.splash;

import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

import app.adapter.holder.PageItem;
import app.music.task.AppBootstrap;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SelectMediaActivity;

// Logs the page of the media picker that comes into view.
public final class SelectMediaPageListener extends ViewPager2.OnPageChangeCallback {
    public final SelectMediaActivity activity;
    public final List pages;

    public SelectMediaPageListener(SelectMediaActivity activity, List pages) {
        this.activity = activity;
        this.pages = pages;
    }

    @Override
    public final void onPageSelected(int position) {
        // position must index pages; the page's title and fragment class are logged.
        PageItem page = (PageItem) pages.get(position);
        AppBootstrap.syncLock.logEvent("VIEW", activity.getString(page.titleRes), page.fragment.getClass());
    }
}
