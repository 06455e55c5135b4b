package pelmeto.musicmaker.audioeditor.djmix.evnotec.page;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.nativeAds.a_2;

import app.callbacks.ObserverDispatcher;
import app.splash.ProgramGroupsClickListener;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.ProgramGroupLongAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.ProgramGroupShortAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.ProgramsVM;

public class ProgramGroupsActivity extends BaseActivity<ProgramsVM> {
    public static final int CLASS_INIT = 0;
    public int index = -1;
    public boolean pendingMidiLaunch = true;
    public ProgramGroupShortAdapter groupTitleAdapter;
    public ProgramGroupLongAdapter groupAdapter;
    public final ActivityResultLauncher<Intent> programsLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ProgramGroupsClickListener(this, 0));

    @Override
    public final int getLayoutId() {
        return R.layout.activity_program_groups;
    }

    @Override
    public final void initViewModel() {
        viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(ProgramsVM.class);
    }

    @Override
    public final void initViews(Bundle savedInstanceState) {
        index = getIntent().getIntExtra("k_index", -1);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new a_2(this, 13));
        RecyclerView titles = findViewById(R.id.rv_format);
        titles.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        groupTitleAdapter = new ProgramGroupShortAdapter();
        groupTitleAdapter.itemListener = new ProgramGroupsClickListener(this, 0);
        titles.setAdapter(groupTitleAdapter);
        RecyclerView groups = findViewById(R.id.recycler_view);
        groups.setLayoutManager(new LinearLayoutManager(this));
        groupAdapter = new ProgramGroupLongAdapter();
        groupAdapter.itemListener = new ProgramGroupsClickListener(this, 1);
        groups.setAdapter(groupAdapter);
    }

    @Override
    public final void bindData() {
        viewModel.defaultLive.observe(this, new ObserverDispatcher(this, 9));
    }
}
