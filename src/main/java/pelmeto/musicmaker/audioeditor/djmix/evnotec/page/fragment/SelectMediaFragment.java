/*
 * Base for media selection lists. Once the views are bound, it builds the subclass's adapter and
 * layout manager and wires them to SelectMyMediaVM. That model is scoped to the host activity, so
 * it is shared with other fragments of the same activity. The model's multiSelect flag decides
 * whether items are checkable.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.media3.exoplayer.analytics.g_2;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.b;

import app.callbacks.ObserverDispatcher;

import app.stem.model.MediaItem;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.CheckAbleAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.SelectStudioAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.BaseViewModel;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.SelectMyMediaVM;

public abstract class SelectMediaFragment<T extends MediaItem, VM extends BaseViewModel> extends LocalLoadFragment<VM> {
    public static final int DEFAULT_STATE = 0;

    public CheckAbleAdapter adapter;

    public SelectMyMediaVM mediaViewModel;

    @Override
    public void setupListeners() {

        // Without an activity nothing is set up, and adapter and mediaViewModel stay null.
        // SelectStudioMediaFragment checks mediaViewModel before using it.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ViewModelProvider.AndroidViewModelFactory androidViewModelFactory = new ViewModelProvider.AndroidViewModelFactory(getApplication());
            mediaViewModel = new ViewModelProvider(activity, androidViewModelFactory).get(SelectMyMediaVM.class);
            CheckAbleAdapter recyclerAdapter = createAdapter();
            adapter = recyclerAdapter;
            if (mediaViewModel.multiSelect) {
                recyclerAdapter.checkable = true;
                // The owner is set only in multi-select mode.
                recyclerAdapter.owner = new b(this, 12);
            } else {
                recyclerAdapter.checkable = false;
            }
            recyclerView.setLayoutManager(createLayoutManager());
            recyclerView.setAdapter(adapter);
            adapter.itemListener = new g_2(26, this, activity);
            mediaViewModel.selectedLive.observe(getViewLifecycleOwner(), new ObserverDispatcher(this, 19));
        }
    }


    public abstract CheckAbleAdapter createAdapter();
    public abstract RecyclerView.LayoutManager createLayoutManager();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This method is final, so subclasses cannot skip BaseFragment.onCreate, which creates the
        // view model. Each selection page enables the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onResume() {
        // This method is final and adds nothing, so subclasses cannot add resume behaviour here.
        super.onResume();
    }
}
