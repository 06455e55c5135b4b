/*
 * Shows media pickers as pages in a ViewPager2 with optional tabs. bindData reads the
 * "k_checkable", "k_count" and "k_data" extras into the view model and builds one page per
 * recognised page type. It then hands the page list to a ViewPagerAdapter and wires tabs, page
 * changes and selection updates from viewModel.selectedLive. bindData relies on the view fields
 * that initViews assigns. The toolbar and the confirm text share one click listener class, told
 * apart by an index.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import app.adapter.holder.PageItem;
import app.callbacks.ObserverDispatcher;
import app.splash.SelectMediaClickListener;
import app.splash.SelectMediaPageListener;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.remoteconfig.b;

import java.util.ArrayList;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.ViewPagerAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.SelectStudioMediaFragment;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.SelectMyMediaVM;

public class SelectMediaActivity extends BaseActivity<SelectMyMediaVM> {

    public static final int INITIAL_VALUE = 0;
    /**
     * These four view fields stay null until initViews assigns them, and bindData reads them.
     */
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public TextView confirmText;
    public FrameLayout checkContainer;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_select_media;
    }

    @Override
    public final void initViews(Bundle savedInstanceState) {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager2) findViewById(R.id.view_pager);
        confirmText = (TextView) findViewById(R.id.tvButton);
        checkContainer = (FrameLayout) findViewById(R.id.checkContainer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new SelectMediaClickListener(this, 0));
    }

    @Override
    public final void initViewModel() {
        viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(SelectMyMediaVM.class);
    }

    @Override
    public final void bindData() {
        Intent intent = getIntent();
        boolean checkable = intent.getBooleanExtra("k_checkable", false);
        // Stays -1 when the caller gives no limit; the value is stored unchanged as maxSelection.
        int count = intent.getIntExtra("k_count", -1);
        // The caller must supply "k_data"; without the array, the loop below has nothing to
        // iterate and throws.
        int[] pageTypes = intent.getIntArrayExtra("k_data");
        viewModel.multiSelect = checkable;
        viewModel.maxSelection = count;
        ArrayList pages = viewModel.pickedItems;
        // The view model outlives activity recreation, so the list is cleared first; otherwise
        // rebinding would append duplicate pages.
        pages.clear();
        for (int pageType : pageTypes) {
            PageItem pageItem = new PageItem();
            // Only type 2 yields a page; any other value leaves fragment null, and the check below
            // skips it. For example, {1, 2, 3} produces one studio-media page.
            if (pageType == 2) {
                pageItem.fragment = new SelectStudioMediaFragment();
                pageItem.titleRes = 2131886633;
            }
            if (pageItem.fragment != null) {
                pages.add(pageItem);
            }
        }
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(this, viewModel.pickedItems);
        viewPager.setAdapter(viewPagerAdapter);
        // With exactly one page the tab strip is hidden and no mediator is attached; for any other
        // count the tabs are linked to the pager.
        if ((viewModel.pickedItems.size()) == 1) tabLayout.setVisibility(View.GONE);
        else {
            TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, new b(viewModel.pickedItems, 7));
            tabLayoutMediator.attach();
        }
        // Setting the limit to the page count keeps every page's fragment alive off screen, so
        // switching pages does not rebuild them.
        viewPager.setOffscreenPageLimit(viewModel.pickedItems.size());
        viewPager.registerOnPageChangeCallback(new SelectMediaPageListener(this, viewModel.pickedItems));
        viewModel.selectedLive.observe(this, new ObserverDispatcher(this, 11));
        // Single-select mode hides the check container entirely.
        if (!viewModel.multiSelect) checkContainer.setVisibility(View.GONE);
        confirmText.setOnClickListener(new SelectMediaClickListener(this, 1));
    }

}
