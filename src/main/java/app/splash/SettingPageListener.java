package app.splash;

import androidx.viewpager2.widget.ViewPager2;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SettingActivity;

// Marks the indicator dot of the permission card shown; the pager's positions wrap around the cards.
public final class SettingPageListener extends ViewPager2.OnPageChangeCallback {
    public final SettingActivity activity;

    public SettingPageListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        int size = activity.permissionItems.size();
        // Guards the modulo below against division by zero.
        if (size == 0) {
            return;
        }
        // Maps the wrapped pager position to a card, e.g. position 7 with 3 cards gives 1.
        activity.selectedPosition = position % size;
        for (int i = 0; i < activity.indicatorLayout.getChildCount(); i++) {
            activity.indicatorLayout.getChildAt(i).setSelected(i == activity.selectedPosition);
        }
    }
}
