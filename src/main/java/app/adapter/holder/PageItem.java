package app.adapter.holder;

import androidx.fragment.app.Fragment;

/**
 * A page fragment with its title string resource; both start unset.
 */
public final class PageItem {
    public Fragment fragment;
    public int titleRes;
}
