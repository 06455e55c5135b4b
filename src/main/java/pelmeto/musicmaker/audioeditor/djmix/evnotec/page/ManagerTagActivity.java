package pelmeto.musicmaker.audioeditor.djmix.evnotec.page;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.nativeAds.a_2;

import app.callbacks.ObserverDispatcher;
import app.music.task.TagStore;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.ManagerTagAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.BaseViewModel;

public class ManagerTagActivity extends BaseActivity<BaseViewModel> {
    public static final int CLASS_INIT = 0;
    public static final int UNUSED_FLAG = 0;
    public View emptyView;
    public ManagerTagAdapter tagAdapter;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_manager_tag;
    }

    @Override
    public final void initViewModel() {
        viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(BaseViewModel.class);
    }

    @Override
    public final void initViews(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new a_2(this, 12));
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        tagAdapter = new ManagerTagAdapter(this);
        recyclerView.setAdapter(tagAdapter);
    }

    @Override
    public final void bindData() {
        TagStore.getInstance().liveEntries.observe(this, new ObserverDispatcher(this, 8));
    }
}
