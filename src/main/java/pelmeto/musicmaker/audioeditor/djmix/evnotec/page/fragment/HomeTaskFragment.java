/*
 * Home screen that lists tasks. It builds the list with a linear layout and a task adapter, sets
 * up an optional title from the arguments and remote config, and feeds the adapter by observing
 * the view model's filtered tasks with the view lifecycle owner, so updates stop when the view is
 * destroyed. initViews casts this.viewModel, so it relies on initViewModel having run first.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.nativeAds.a_2;
import com.google.android.material.appbar.AppBarLayout;

import observers.TaskListObserver;

import config.RemoteConfig;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.TaskItemAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.HomeTaskVM;

public class HomeTaskFragment extends BaseFragment<HomeTaskVM> {
    public static final int INITIAL_STATE = 0;
    public View footerView;
    public View headerView;
    public AppBarLayout.LayoutParams titleLayoutParams;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_home_task;
    }

    @Override
    public final void initViews(View view) {
        this.headerView = view.findViewById(R.id.header);
        RecyclerView recyclerView = view.findViewById(R.id.rcv_tasks);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        TaskItemAdapter adapter = new TaskItemAdapter();
        recyclerView.setAdapter(adapter);
        TextView textView = view.findViewById(R.id.tv_title);
        // The title is hidden only when arguments exist and hold k_back_sa as false; with no
        // arguments or no key the default of true applies and the title is shown.
        if (getArguments() != null && !getArguments().getBoolean("k_back_sa", true)) {
            textView.setVisibility(View.GONE);
        } else {
            if (RemoteConfig.instance.getValue("splitter_title") == 1) {
                textView.setText(R.string.home_task_title2);
            }
            textView.setOnClickListener(new a_2(this, 23));
            ViewGroup.LayoutParams titleLayoutParams = textView.getLayoutParams();
            // Left null when the title's parent layout supplies another kind of params.
            if (titleLayoutParams instanceof AppBarLayout.LayoutParams) {
                this.titleLayoutParams = (AppBarLayout.LayoutParams) titleLayoutParams;
            }
        }
        ((HomeTaskVM) this.viewModel).filteredTasks.observe(getViewLifecycleOwner(), new TaskListObserver(this, adapter, textView, recyclerView));
        adapter.itemListener = new com.google.firebase.remoteconfig.b(this, 10);
    }

    @Override
    public final void initViewModel() {
        // Scoped to this fragment, so the same HomeTaskVM survives configuration changes for as
        // long as the fragment lives.
        this.viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(HomeTaskVM.class);
    }

    @Override
    public final void setupListeners() {
    }
}
