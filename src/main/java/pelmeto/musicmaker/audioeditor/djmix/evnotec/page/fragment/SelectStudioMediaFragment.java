/*
 * Selection page for studio audio files. It shows a SelectStudioAdapter in a vertical list with
 * the shared selection model from its base. It also watches the studio list from its own
 * HomeStudioVM.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ObserverDispatcher;

import app.stem.model.AudioFile;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.SelectStudioAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.HomeStudioVM;

public class SelectStudioMediaFragment extends SelectMediaFragment<AudioFile, HomeStudioVM> {
    public static final int DEFAULT_STATE2 = 0;

    @Override
    public final void setupListeners() {
        // super runs first because it creates mediaViewModel and the adapter. The studio list is
        // observed only when that succeeded, which means an activity was attached.
        super.setupListeners();
        if (mediaViewModel != null) {
            viewModel.studiosLive.observe(getViewLifecycleOwner(), new ObserverDispatcher(this, 20));
        }
    }

    @Override
    public final void initViewModel() {
        // The model is scoped to this fragment, so it is a separate HomeStudioVM from the one held
        // by a HomeStudioFragment.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(HomeStudioVM.class);
    }


    @Override
    public final SelectStudioAdapter createAdapter() {
        return new SelectStudioAdapter();
    }

    @Override
    public final RecyclerView.LayoutManager createLayoutManager() {
        Context context = getContext();
        return new LinearLayoutManager(context);
    }
}
