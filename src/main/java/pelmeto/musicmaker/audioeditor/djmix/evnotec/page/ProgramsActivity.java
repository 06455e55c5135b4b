package pelmeto.musicmaker.audioeditor.djmix.evnotec.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.nativeAds.a_2;

import app.adapter.holder.ItemClickListener;
import app.callbacks.ObserverDispatcher;
import app.preset.PresetKey;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.ProgramItemAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.ProgramsVM;

public class ProgramsActivity extends BaseActivity<ProgramsVM> implements ItemClickListener {
    public static final int CLASS_INIT = 0;
    public ProgramItemAdapter programAdapter;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_programs;
    }

    @Override
    public final void initViewModel() {
        viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(ProgramsVM.class);
        viewModel.category = getIntent().getStringExtra("k_title");
    }

    @Override
    public final void initViews(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new a_2(this, 14));
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        programAdapter = new ProgramItemAdapter();
        programAdapter.itemListener = this;
        list.setAdapter(programAdapter);
    }

    @Override
    public final void bindData() {
        viewModel.filteredLive.observe(this, new ObserverDispatcher(this, 10));
    }

    @Override
    public final void onItemClick(View view, int position, Object item) {
        Intent data = new Intent();
        data.putExtra("k_data", (PresetKey) item);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
