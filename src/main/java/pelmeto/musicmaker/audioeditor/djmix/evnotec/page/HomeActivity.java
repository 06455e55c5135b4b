package pelmeto.musicmaker.audioeditor.djmix.evnotec.page;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.applovin.mediation.nativeAds.a_2;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.callbacks.BackPressCallback;
import app.callbacks.ObserverDispatcher;
import app.music.task.AppStateHolder;
import app.music.task.AudioPermissionState;
import app.music.task.AudioStateHolder;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.HomePageVM;

// The home screen: the tabs of HomePageVM.pageFragments (tools, projects, studio).
public class HomeActivity extends BaseActivity<HomePageVM> {
    public static final int CLASS_INIT = 0;
    public static final int UNUSED_FLAG = 0;
    private static final int[] TAB_TITLES = {R.string.home_tab_tools, R.string.home_tab_projects, R.string.home_tab_studio};

    public long lastBackPressTime;
    public ViewPager2 pager;
    public TabLayout tabs;
    public final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                // a refusal (or a cancelled request) leaves the state as it is: posting false again would ask again
                if (!result.isEmpty() && !result.containsValue(Boolean.FALSE)) {
                    AudioStateHolder.state.refreshStoragePermission();
                    AudioStateHolder.state.refreshMediaPermission();
                }
            });

    @Override
    public final int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public final void initViewModel() {
        viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(HomePageVM.class);
    }

    @Override
    public final void initViews(Bundle savedInstanceState) {
        pager = findViewById(R.id.home_pager);
        tabs = findViewById(R.id.home_tabs);
        pager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return (Fragment) viewModel.pageFragments.get(position);
            }

            @Override
            public int getItemCount() {
                return viewModel.pageFragments.size();
            }
        });
        pager.setUserInputEnabled(false);
        new TabLayoutMediator(tabs, pager, (tab, position) -> tab.setText(TAB_TITLES[position])).attach();
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                viewModel.currentPage = position;
            }
        });
        selectTab(viewModel.currentPage, false);
        findViewById(R.id.home_setting).setOnClickListener(v -> startActivity(new Intent(this, SettingActivity.class)));
        findViewById(R.id.home_pro).setOnClickListener(new a_2(this, 11));
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 2));
    }

    @Override
    public final void bindData() {
        AppStateHolder.state.isReady = true;
        ((LiveData) AudioStateHolder.state.audioSlot).observe(this, new ObserverDispatcher(this, 7));
    }

    public final void selectTab(int index, boolean smoothScroll) {
        pager.setCurrentItem(index, smoothScroll);
    }

    public final void requestPermissions() {
        permissionLauncher.launch(AudioPermissionState.storagePermissions());
    }

    @Override
    public void onDestroy() {
        AppStateHolder.state.isReady = false;
        super.onDestroy();
    }
}
