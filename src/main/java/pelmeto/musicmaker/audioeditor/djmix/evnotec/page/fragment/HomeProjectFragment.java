/*
 * Shows the project list from a fragment-scoped HomeProjectVM. A ProjectListObserver feeds
 * projectsLive into a TaskItemAdapter in a vertical list. Being a HomeProjectFragment makes this a
 * root page in BaseFragment, so its resumes are logged.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.nativeAds.a_2;
import com.google.firebase.remoteconfig.b;

import observer.ProjectListObserver;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.BaseListAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.TaskItemAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.HomeProjectVM;

public class HomeProjectFragment extends BaseFragment<HomeProjectVM> {
    public static final int DEFAULT_STATE = 0;

    public View headerView;
    public View emptyView;

    @Override
    public final void initViewModel() {
        // The model is scoped to this fragment, so it lives until the fragment is finally
        // destroyed. AndroidViewModelFactory needs the Application returned by getApplication.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(HomeProjectVM.class);
    }

    @Override
    public final void setupListeners() {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_home_projects;
    }

    @Override
    public final void initViews(View view) {
        emptyView = view.findViewById(R.id.empty);
        // In simple mode, set by the "k_simple_mode" argument, the open card is hidden and gets no
        // click handler.
        if (getArguments() != null && getArguments().getBoolean("k_simple_mode")) {
            view.findViewById(R.id.open_card).setVisibility(View.GONE);
        }
        else {
            View viewById = view.findViewById(R.id.open_card);
            viewById.setOnClickListener(new a_2(this, 25));

        }
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        BaseListAdapter listProjectAdapter = new TaskItemAdapter();
        recyclerView.setAdapter(listProjectAdapter);
        // Observing with the view lifecycle owner stops updates when the view is destroyed and
        // avoids duplicate observers when it is recreated. viewModel is already set here because
        // onCreate ran initViewModel.
        viewModel.projectsLive.observe(getViewLifecycleOwner(), new ProjectListObserver(this, listProjectAdapter, recyclerView, 1));
        listProjectAdapter.itemListener = new b(this, 10);
    }
}
