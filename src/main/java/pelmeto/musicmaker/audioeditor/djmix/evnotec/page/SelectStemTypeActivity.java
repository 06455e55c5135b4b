/*
 * Lets the user pick a stem type for audio files passed in as "k_data" or shared from another app.
 * initViewModel resolves the input. With no list, it tries to import the first shared path, and it
 * closes the activity when no import starts. Otherwise it takes the first stem selection as the
 * default and logs a page-entry event. bindData fills the stem list and preselects position 0.
 * showProgress shows a dialog while watching viewModel.progressLive. Activity results and item
 * taps both go to StemTypeResultHandler.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.page;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsHolder;

import media.PermissionHelper;
import app.audio.ui.ProgressDialogHelper;
import app.music.task.AppBootstrap;
import app.music.task.AppStateHolder;
import app.music.task.AudioPermissionState;
import app.splash.StemTypeClickListener;
import app.splash.StemTypeObserver;
import app.splash.StemTypeResultHandler;
import app.stem.model.MediaItem;
import app.stem.model.StemSelection;

import com.vungle.ads.d_2;

import download.FileUtils;

import event.Event;

import event.EventBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import evnotec.tasks.ActivityFinisherTask;

import request.EventRequestBuilder;

import analytics.Analytics;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.StemTypeAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.ImportAudioVM;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.SelectStemTypeVM;

public class SelectStemTypeActivity extends BaseActivity<SelectStemTypeVM> {
    public static final int INITIAL_VALUE = 0;
    public Button confirmButton;
    public RecyclerView recyclerView;
    public StemTypeAdapter stemTypeAdapter;
    public ProgressDialogHelper progressDialog;

    /**
     * Registered in a field initializer, so registration happens before the activity starts, as
     * the Activity Result API requires.
     */
    public final ActivityResultLauncher resultLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(), new StemTypeResultHandler(this));

    @Override
    public final int getLayoutId() {
        return R.layout.activity_select_stem_type;
    }

    @Override
    public final void initViews(Bundle savedInstanceState) {
        confirmButton = (Button) findViewById(R.id.tvButton);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new StemTypeClickListener(this, 1));
        confirmButton.setOnClickListener(new StemTypeClickListener(this, 0));
    }

    @Override
    public final void initViewModel() {
        viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(SelectStemTypeVM.class);
        // Reset to false on each call; it becomes true only when the input comes from a shared
        // path rather than from "k_data".
        viewModel.fromThirdParty = false;
        Intent intent = getIntent();
        viewModel.mediaItems = intent.getParcelableArrayListExtra("k_data");
        // With no list from the caller, the intent's paths are extracted instead, and only the
        // first path is used.
        if (viewModel.mediaItems == null || viewModel.mediaItems.isEmpty()) {
            boolean importing = false;
            ArrayList<String> paths = DensityUtils.getPathsFromIntent(this, intent);
            String path = paths.isEmpty() ? null : paths.get(0);
            if (path != null) {
                viewModel.fromThirdParty = true;
                // The file is rejected when its lowercased extension is not a supported format or
                // its size is 0. For example, "Song.MP3" is checked as "mp3".
                if (!ImportAudioVM.isSupportedFormat(FileUtils.getExtension(path).toLowerCase(Locale.ENGLISH)) || DensityUtils.getFileSize(path) == 0L) DensityUtils.showToast(viewModel.getApplication(), 2131886789);
                else if (PermissionHelper.hasPermissions(this, AudioPermissionState.storagePermissions())) {
                    MediaItem media = new MediaItem();
                    media.path = path;
                    media.size = new File(path).length();
                    boolean blocked = false;
                    if (media.getDuration() > 300000L) {
                        Analytics.init();
                        // constant false in this build
                        if (1 == 0) {
                            DensityUtils.showToast(this, 2131886795);
                            blocked = true;
                        }
                    }
                    // The import starts only if the file was not blocked and both checkFile and
                    // checkLimit pass; any failure leaves importing false.
                    if (!blocked && viewModel.checkFile(this, media) && viewModel.checkLimit(this)) {
                        Event.log("\u4eba\u58f0\u5206\u79bb", path);
                        // mediaItems is still null when the extra was absent, so a list is created
                        // before adding the item.
                        if (viewModel.mediaItems == null) viewModel.mediaItems = new ArrayList<>();
                        viewModel.mediaItems.add(media);
                        ImportAudioVM.importAudio(this, media, new d_2(viewModel, 6, media, this), new ActivityFinisherTask(viewModel, this, 0));
                        // Setting importing to true keeps the activity open below, with the single
                        // shared item as its list.
                        importing = true;
                    }
                }
            }
            // When no import started, the activity closes. It uses finishWithResult when
            // AppStateHolder.state.isReady and a plain finish otherwise. Both paths call
            // AppBootstrap.init and return before any stem data is read.
            if (!importing) {
                if (AppStateHolder.state.isReady) {
                    DensityUtils.finishWithResult(this, false);
                    AppBootstrap.init();
                    return;
                }
                finish();
                AppBootstrap.init();
                return;
            }
        }
        // Reached only with a non-empty list or a started import. The first stem selection becomes
        // the default, matching the position-0 highlight set in bindData; stemSelections must not
        // be empty.
        viewModel.selectedStem = (StemSelection) viewModel.stemSelections.get(0);
        boolean fromThirdParty = viewModel.fromThirdParty;
        String path = ((MediaItem) viewModel.mediaItems.get(0)).path;
        // Builds one analytics event. It carries the fixed func_id, a step label, and one of two
        // source labels chosen by fromThirdParty. It also carries the lowercased file suffix, or
        // the literal "path is null" when the first item has no path.
        EventBuilder req = new EventRequestBuilder().setResult(true);
        req.put("func_id", "PreOnlineTask");
        req.putGroup("grp_", "task_step", "\u8fdb\u5165\u9875\u9762");
        req.putGroup("grp_", "task_from", fromThirdParty ? "\u7b2c\u4e09\u65b9" : "\u5e94\u7528\u5185");
        req.putGroup("grp_", "save_suffix", path == null ? "path is null" : FileUtils.getSuffix(path).toLowerCase(Locale.ENGLISH));
        AnalyticsHolder.instance.track(req.build());
        AppBootstrap.init();
    }

    @Override
    public final void bindData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(SelectStemTypeActivity.this));
        stemTypeAdapter = new StemTypeAdapter();
        recyclerView.setAdapter(stemTypeAdapter);
        stemTypeAdapter.submitList(viewModel.stemSelections);
        stemTypeAdapter.itemListener = new StemTypeResultHandler(this);
        // Moves the highlight to position 0. A different earlier position is redrawn to clear it,
        // except when it is -1, meaning none; then item 0 is marked and redrawn. For example, 3
        // refreshes items 3 and 0, -1 refreshes only 0, and 0 changes nothing.
        int selectedPosition = stemTypeAdapter.selectedPosition;
        if (selectedPosition != 0) {
            if (selectedPosition != -1) {
                stemTypeAdapter.notifyItemChanged(selectedPosition);
            }
            stemTypeAdapter.selectedPosition = 0;
            stemTypeAdapter.notifyItemChanged(0);
        }
        // Enabled unconditionally because a default stem is always preselected above.
        confirmButton.setEnabled(true);
        Analytics.init();
        // constant false in this build
        if (1 == 0) {
            Analytics.eventLive.observe(this, new StemTypeObserver(this, 0));
        }
    }

    public final void showProgress() {
        // The dialog helper is created on the first call and reused on later calls.
        if (progressDialog == null) progressDialog = new ProgressDialogHelper(this, 2131886280);
        // Each call registers a progress observer owned by this activity's lifecycle.
        viewModel.progressLive.observe(this, new StemTypeObserver(this, 1));
        Dialog d = progressDialog.dialog;
        // The dialog is shown only if it is not already visible and the activity is neither
        // finishing nor destroyed. The try/catch absorbs any exception show still throws.
        if (d != null && !d.isShowing() && !isFinishing() && !destroyed) {
            try {
                d.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
