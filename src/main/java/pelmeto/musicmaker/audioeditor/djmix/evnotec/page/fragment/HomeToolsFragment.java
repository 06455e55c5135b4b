package pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.datastorage.DispatchingLambda;

import java.util.List;

import app.stem.model.MediaItem;
import evnotec.tasks.HomePageOpenTask;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.TaskItemAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.HomePageVM;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.HomeTaskVM;

// The tools tab: import a song to separate, and the separation tasks so far.
public class HomeToolsFragment extends GetMediaFragment<HomePageVM> {
    public TaskItemAdapter adapter;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_home_tools;
    }

    @Override
    public final void initViewModel() {
        viewModel = new ViewModelProvider(requireActivity(),
                new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())).get(HomePageVM.class);
    }

    @Override
    public final void initViews(View view) {
        RecyclerView list = view.findViewById(R.id.home_tools_list);
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        adapter = new TaskItemAdapter();
        list.setAdapter(adapter);
        adapter.itemListener = new com.google.firebase.remoteconfig.b(this, 10);
        view.findViewById(R.id.home_tools_import).setOnClickListener(v -> launchMediaPicker());
    }

    @Override
    public final void setupListeners() {
        HomeTaskVM tasks = new ViewModelProvider(this,
                new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(HomeTaskVM.class);
        DispatchingLambda submit = new DispatchingLambda(this, 22);
        tasks.filteredTasks.observe(getViewLifecycleOwner(), submit::invoke);
    }

    @Override
    public final void onMediaSelected(Object source, List list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        new HomePageOpenTask(viewModel, (MediaItem) list.get(0), requireActivity()).run();
    }
}
