/*
 * Supplies a ViewPager2 with fragments taken from a list of page items, where the page count is
 * the list size.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

import app.adapter.holder.PageItem;

public class ViewPagerAdapter extends FragmentStateAdapter {
    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes to the list change
     * the page count and the pages.
     */
    public final List fragmentItems;

    public ViewPagerAdapter(FragmentActivity activity, ArrayList list) {
        super(activity);
        fragmentItems = list;
    }

    @Override
    public final Fragment createFragment(int position) {
        // Returns the fragment instance already stored in the page item rather than building a new
        // one.
        return ((PageItem) fragmentItems.get(position)).fragment;
    }

    @Override
    public final int getItemCount() {
        return fragmentItems.size();
    }
}
