/*
 * Lists sound effects for selection. initViews sets up a RecyclerView with a SoundFxItemAdapter
 * and its item listener. bindData observes the shared ImageLoaderHolder.soundFxLive, so each
 * emission reaches an ObserverDispatcher bound to this activity. No view model of its own is
 * created, because initViewModel is empty.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.page;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ObserverDispatcher;

import com.applovin.mediation.nativeAds.a_2;
import com.google.firebase.remoteconfig.b;

import app.preset.data.FxConstants;

import app.preset.data.ImageLoaderHolder;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.SoundFxItemAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.BaseViewModel;

public class SelectSoundFxActivity extends BaseActivity<BaseViewModel> {

    public static final int INITIAL_VALUE = 0;
    public SoundFxItemAdapter soundFxAdapter;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_select_sound_fx;
    }

    @Override
    public final void initViews(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The empty title leaves the toolbar without an activity label.
        setTitle("");
        toolbar.setNavigationOnClickListener(new a_2(this, 17));
        // The adapter is created and given its listener before it is attached, so rows bound on
        // the first layout already have the listener.
        soundFxAdapter = new SoundFxItemAdapter();
        soundFxAdapter.itemListener = new b(this, 8);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(soundFxAdapter);
    }

    @Override
    public final void initViewModel() {}

    @Override
    public final void bindData() {
        FxConstants constants = ImageLoaderHolder.loader;
        // Observing with this activity as owner ties the subscription to its lifecycle, so
        // delivery stops on destruction without manual removal.
        ImageLoaderHolder.soundFxLive.observe(this, new ObserverDispatcher(this, 12));
    }

}
