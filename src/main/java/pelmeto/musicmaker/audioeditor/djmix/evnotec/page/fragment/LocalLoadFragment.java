/*
 * Base for list pages that fixes the layout and binds the empty, list and loading views. View
 * model creation and listener setup are left to subclasses.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.BaseViewModel;

public abstract class LocalLoadFragment<VM extends BaseViewModel> extends BaseFragment<VM> {
    public RecyclerView recyclerView;


    public View headerView;
    public View emptyView;
    public View loadingView;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_empty_select_mymediaviewpager;
    }

    /**
     * This method is final, so subclasses always have these fields bound before their
     * setupListeners runs.
     */
    @Override
    public final void initViews(View view) {
        emptyView = view.findViewById(R.id.empty);
        recyclerView = view.findViewById(R.id.recycler_view);
        loadingView = view.findViewById(R.id.loading_view);
    }
}
