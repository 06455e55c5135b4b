/*
 * Specializes the media selection fragment for tasks with tracks by supplying its adapter, a
 * vertical list layout and its view model. Once the base listeners are set, it subscribes to the
 * view model's task list.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.stem.model.MediaItem;

import q2.TaskObserver;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.CheckAbleAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.SelectTaskAndTracksAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.SelectTaskAndTracksVM;

public class SelectTaskWithTracksFragment extends SelectMediaFragment<MediaItem, SelectTaskAndTracksVM> {
    public static final int DEFAULT_INDEX = 0;

    @Override
    public final CheckAbleAdapter createAdapter() {
        return new SelectTaskAndTracksAdapter();
    }

    @Override
    public final RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    public final void initViewModel() {
        this.viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(SelectTaskAndTracksVM.class);
    }

    @Override
    public final void setupListeners() {
        super.setupListeners();
        // The task subscription is skipped when mediaViewModel is null; the adapter also reads
        // that field to decide which rows show as checked.
        if (this.mediaViewModel != null) {
            ((SelectTaskAndTracksVM) this.viewModel).liveTasks.observe(getViewLifecycleOwner(), new TaskObserver(this, 18));
        }
    }
}
