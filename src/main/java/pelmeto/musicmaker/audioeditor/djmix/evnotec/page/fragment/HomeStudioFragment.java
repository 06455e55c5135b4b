/*
 * Lists studio entries from a fragment-scoped HomeStudioVM through a StudioItemAdapter. The
 * model's selection state and the shared TagStore entries are observed for the lifetime of the
 * view. It always reports itself as a root page, so BaseFragment logs its resumes.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.media3.exoplayer.analytics.g_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.music.task.TagStore;

import app.callbacks.ObserverDispatcher;

import listener.StudioClickListener;
import listener.StudioListObserver;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.StudioItemAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.HomeStudioVM;

public class HomeStudioFragment extends BaseFragment<HomeStudioVM> {
    public static final int DEFAULT_STATE = 0;
    public TextView titleView;
    public View headerView;
    @Override
    public final boolean isRootPage() {
        return true;
    }
    @Override
    public final void initViewModel() {
        viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(HomeStudioVM.class);
    }

    @Override
    public final void setupListeners() {

    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_home_studio;
    }
    public View emptyView;
    public View createButton;
    @Override
    public final void initViews(View view) {
        emptyView = view.findViewById(R.id.empty);
        // In simple mode titleView and createButton are never bound and stay null, so any code
        // reading them has to allow for that.
        if (getArguments() != null && getArguments().getBoolean("k_simple_mode")) {
            view.findViewById(R.id.open_card).setVisibility(View.GONE);
        }
        else {
            titleView = view.findViewById(R.id.title);
            createButton = view.findViewById(R.id.btn_create);
            // Both buttons use StudioClickListener, told apart by the code 0 or 1.
            createButton.setOnClickListener(new StudioClickListener(this, 0));
            View viewById = view.findViewById(R.id.open_card);
            viewById.setOnClickListener(new StudioClickListener(this, 1));
        }
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        StudioItemAdapter studioAdapter = new StudioItemAdapter();
        recyclerView.setAdapter(studioAdapter);

        // All three observers use the view lifecycle owner, so they stop with the view and do not
        // stack up when the view is recreated.
        viewModel.studiosLive.observe(getViewLifecycleOwner(), new StudioListObserver(this, studioAdapter));

        viewModel.selectedLive.observe(getViewLifecycleOwner(), new ObserverDispatcher(this, 17));
        TagStore tagStoreInstance = TagStore.getInstance();
        // TagStore is a shared instance, and its entries are routed to the adapter rather than to
        // the fragment.
        tagStoreInstance.liveEntries.observe(getViewLifecycleOwner(), new ObserverDispatcher(studioAdapter, 18));


        studioAdapter.itemListener = new g_2(24, this, studioAdapter);
    }

}
