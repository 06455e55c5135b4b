/*
 * Lets the user choose tracks from one project. bindData reads the project id and selection limit,
 * then feeds projectsLive into the selectedLive mediator through a callback built with that id. It
 * shows selectedLive in a SelectTrackAdapter alongside an empty view. trackLive updates are handed
 * to a consumer holding the confirm button, the adapter and this activity. The toolbar and confirm
 * clicks use one listener class, told apart by an index.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.music.task.IndexedObserver;

import app.splash.SelectTracksClickListener;
import app.splash.SelectTracksResultConsumer;

import billing.ProjectCallback;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.SelectTracksVM;

public final class SelectTracksActivity extends BaseActivity<SelectTracksVM> {

    public static final int INITIAL_VALUE = 0;

    @Override
    public final void bindData() {
        SelectTracksVM selectTracksVM = (SelectTracksVM) this.viewModel;
        Intent intent = getIntent();
        DensityUtils.checkNotNullExpressionValue(intent, "getIntent(...)");
        // May be null when the extra is absent; it is passed into the callback unchanged.
        String projectId = intent.getStringExtra("k_id");
        // Defaults to 8 when the caller does not pass "k_count".
        selectTracksVM.selectionLimit = intent.getIntExtra("k_count", 8);
        ProjectCallback sourceCallback = new ProjectCallback(10, selectTracksVM, projectId);
        IndexedObserver sourceObserver = new IndexedObserver(6, sourceCallback);
        // The source is removed first so that binding again is allowed. MediatorLiveData.addSource
        // throws if the same source is added a second time with a different observer.
        selectTracksVM.selectedLive.removeSource(selectTracksVM.projectsLive);
        selectTracksVM.selectedLive.addSource(selectTracksVM.projectsLive, sourceObserver);
        View emptyView = findViewById(R.id.empty);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The adapter gets the same view model instance, so its rows load projects through it.
        SelectTracksVM adapterViewModel = (SelectTracksVM) this.viewModel;
        DensityUtils.checkNotNullExpressionValue(adapterViewModel, "viewModel");
        SelectTrackAdapter selectTrackAdapter = new SelectTrackAdapter(this, adapterViewModel);
        recyclerView.setAdapter(selectTrackAdapter);
        LiveData listData = ((SelectTracksVM) this.viewModel).selectedLive;
        // One observer receives both the empty view and the adapter for each emission of the
        // selected list.
        ProjectCallback listCallback = new ProjectCallback(6, emptyView, selectTrackAdapter);
        IndexedObserver listObserver = new IndexedObserver(1, listCallback);
        // Owned by this activity, so delivery stops when its lifecycle ends.
        listData.observe(this, listObserver);
        View confirmButton = findViewById(R.id.tvButton);
        confirmButton.setOnClickListener(new SelectTracksClickListener(this, 0));
        LiveData trackData = ((SelectTracksVM) this.viewModel).trackLive;
        // The confirm button and the adapter go to the trackLive consumer, so track changes can
        // reach both.
        SelectTracksResultConsumer selectTracksResultConsumer = new SelectTracksResultConsumer(confirmButton, selectTrackAdapter, this);
        IndexedObserver indexedObserver = new IndexedObserver(1, selectTracksResultConsumer);
        trackData.observe(this, indexedObserver);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_select_tracks;
    }

    @Override
    public final void initViews(Bundle bundle) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new SelectTracksClickListener(this, 1));
    }

    @Override
    public final void initViewModel() {
        this.viewModel = new ViewModelProvider(this).get(SelectTracksVM.class);
    }
}
