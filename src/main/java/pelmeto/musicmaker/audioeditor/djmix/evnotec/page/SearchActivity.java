/*
 * Hosts one project or studio list fragment under a search field. initViewModel picks the fragment
 * from the "k_index" extra and stores it in the view model. initViews then attaches that fragment
 * to the container and adds a text watcher to the search field. initViews depends on
 * viewModel.fragment having already been set by initViewModel.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.page;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.audio.ui.FilterTextWatcher;

import com.applovin.mediation.nativeAds.a_2;

import java.util.List;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.HomeProjectFragment;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.HomeStudioFragment;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.SearchPageVM;

public class SearchActivity extends BaseActivity<SearchPageVM> {

    public static final int INITIAL_VALUE = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public final void initViews(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new a_2(this, 16));
        // Only on a fresh start; after recreation the FragmentManager restores its own fragments,
        // and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            List<Fragment> list = fm.getFragments();
            Fragment fragment;
            // An empty list means nothing is attached yet, so the view-model fragment is added;
            // otherwise the first existing fragment is shown and no second copy is added.
            if (list.isEmpty()) {
                fragment = viewModel.fragment;
                ft.add(R.id.container, fragment);
            } else fragment = list.get(0);
            ft.show(fragment);
            // commitAllowingStateLoss lets the transaction go through even after state has been
            // saved, at the cost of the change possibly not being restored.
            ft.commitAllowingStateLoss();
        }
        EditText searchView = (EditText) findViewById(R.id.search_view);
        searchView.addTextChangedListener(new FilterTextWatcher(this, 1));
    }

    @Override
    public final void initViewModel() {
        viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(SearchPageVM.class);
        Intent intent = getIntent();
        // Index 0, which is also the default when the extra is missing, selects the project list;
        // any other value selects the studio list.
        if (intent.getIntExtra("k_index", 0) == 0) {
            viewModel.fragment = new HomeProjectFragment();
        } else {
            viewModel.fragment = new HomeStudioFragment();
        }
        Bundle bundle = new Bundle();
        // Whichever fragment was chosen receives "k_simple_mode" set to true as its arguments.
        bundle.putBoolean("k_simple_mode", true);
        viewModel.fragment.setArguments(bundle);
    }

    @Override
    public final void bindData() {}
}
