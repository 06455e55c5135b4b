/*
 * Hosts the multi-track mix editor: it loads a project into a TrackEditVM, binds the result to a
 * MixSeekGroupView that owns playback and edit history, and sends toolbar clicks to playback, undo
 * and redo, saving, and the metronome, beat and title editors. initViews finds the views and
 * registers the listeners, and bindData shows a loading dialog and starts LoadProjectTask, which
 * hands the project to TrackEditCallback2. Clicks do nothing until viewModel.trackInfo holds a
 * project. Audio and MIDI lines open in detail panels that are built once and reused; currentPage
 * points to the last one shown. onDestroy stops the mix player's threads and releases audio focus.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit;

import android.content.Intent;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelProvider;

import androidx.media3.exoplayer.analytics.g_2;
import com.applovin.impl.u9;
import com.applovin.impl.v8;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import picker.MediaPicker;

import editor.EditorCallbacks;

import app.mix.EditHost;
import app.mix.MixProgramRef;
import app.mix.Track;

import app.project.MixProject;
import project.ProjectFlushTask;
import app.project.ProjectRepository;
import project.ProjectSaveTask;
import app.project.TimeSignature;
import app.project.TypeSetting;

import analytics.Analytics;

import app.audio.mix.AudioMixer;
import app.audio.mix.MixListener;

import app.audio.ui.ExportDialog;
import app.audio.ui.LongPressTouchListener;
import app.audio.ui.SliderLabelFormatter;
import dialogs.SliderValueObserver;
import dialogs.SliderNudgeClick;
import dialogs.SliderNudgeAction;
import dialogs.SheetButtonClick;
import dialogs.SheetDismissAction;

import app.music.task.AppStateHolder;
import app.music.task.AppBootstrap;
import app.music.task.TaskRepositoryHolder;

import app.ads.AdFrequencyManager;

import app.stem.model.MediaItem;

import app.preset.PresetKey;

import app.preset.ui.EffectPanelBase;
import app.preset.ui.MixLineHolder;
import app.preset.ui.MixStartListener;
import app.preset.ui.PianoPanelController;
import app.preset.ui.ProjectDialogHandler;
import app.preset.ui.TrackEditCallback2;
import app.preset.ui.RecordController;
import app.preset.ui.TrackBackCallback;
import app.preset.ui.TrackEditCallback;
import app.preset.ui.TrackEditClickListener;
import app.preset.ui.TrackEditDismissListener;
import app.preset.ui.TrackEditCallback3;
import app.preset.ui.TrackEditLongClickListener;
import app.preset.ui.TrackEditPlaybackListener;
import app.preset.ui.TrackEditProgressListener;
import app.preset.ui.TrackSheetCallback;

import app.callbacks.DialogShowListener;

import edit.ActionFactory;
import edit.EditItem;

import widget.ConfigHolder;

import config.RemoteConfig;

import response.ResponseHandler;


import billing.AckCallback;

import download.ImageUploader;

import loader.LoadProjectTask;


import app.preset.data.ImageLoaderHolder;
import preload.ImageWarmupTask;
import preload.MediaLoadTask;

import v4.DensityUtils;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog.BeatSetDialog;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog.MetronomeDialog;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.GetMediaActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.CalibrationSlider;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.chord.ChordProgressView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.midi.PianoView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixGroupView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSeekGroupView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSidebar;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.line.MixLineDetailView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.BaseViewModel;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.TrackEditVM;

/**
 * Implements EditHost because initViews passes this activity to
 * seekGroup.setOnMixDataStateChangeListener. Implements View.OnClickListener because every toolbar
 * button registered in initViews shares the single onClick dispatcher.
 */
public class TrackEditActivity extends GetMediaActivity<TrackEditVM> implements EditHost, View.OnClickListener {
    public static final int EMPTY_FLAG = 0;
    /**
     * The launchers are registered in field initializers, so registration happens before the
     * activity starts, as the Activity Result API requires. Each result goes to a
     * TrackEditCallback3, and the callbacks are told apart by their integer code: 0 to 5 are used
     * by the launchers, 6 and 7 by the listeners set in initViews, and 8 by the beat dialog.
     */
    public final ActivityResultLauncher<Intent> trackPickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new TrackEditCallback3(this, 0));
    public final ActivityResultLauncher<Intent> midiPickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new TrackEditCallback3(this, 1));
    public final ActivityResultLauncher<PickVisualMediaRequest> mediaPickLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), new TrackEditCallback3(this, 2));
    public final ActivityResultLauncher<Intent> recordLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new TrackEditCallback3(this, 3));
    /**
     * Handed to MixLineHolder in showTrackDetail, so the track detail panel can request
     * permissions through this activity.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new TrackEditCallback3(this, 4));
    public ImageView playButton;
    /**
     * Despite its name, prevButton holds the redo button and nextButton holds the undo button (see
     * initViews). Both start disabled.
     */
    public ImageView prevButton;
    public ImageView nextButton;
    public ImageView chordToggleButton;
    public ImageView resetButton;
    public ImageView sidebarButton;
    public ImageView metronomeButton;
    public ImageView midiToggleButton;
    public ImageView beatButton;

    /**
     * Built lazily by onMediaSelected or importTracks, whichever runs first, with the same
     * callbacks and result filter in both cases.
     */
    public MediaPicker mediaPicker;
    public MixSeekGroupView seekGroup;
    /**
     * Built on the first title click and kept afterwards, so it captures the project that is
     * loaded at that moment.
     */
    public ConfigHolder titleEditPopup;

    public BottomSheetBehavior bottomSheetBehavior;
    public View bottomSheetView;
    public ChordProgressView upperChordView;
    public ChordProgressView lowerChordView;

    public FrameLayout detailContainer;

    /**
     * The MIDI and audio detail panels are each created on first use and then reused for later
     * lines.
     */
    public PianoPanelController midiDetailPage;
    public MixLineHolder trackDetailPage;
    public boolean isEditing;

    public EffectPanelBase currentPage;
    public AlertDialog loadingDialog;
    public boolean paused;
    public int exitMode;
    public View lockItemView;
    public AlertDialog pendingDialog;
    /**
     * Set by saveProject together with savedEditState, recording the label text and the last edit
     * step as they stood at the most recent save.
     */
    public ActionFactory lastEditStep;

    public int editProPlan;
    /**
     * Passed to BeatSetDialog as the initial snap setting.
     */
    public boolean snapEnabled = true;
    /**
     * A two-character flag string read by setEditMode: the first character shows the upper chord
     * view and the second shows the chord bottom sheet, so "10" shows only the upper view.
     */
    public String currentMode = "10";
    public String savedEditState = "";

    public PopupWindow chordPopup;
    public PopupWindow tempoPopup;
    public PopupWindow pitchPopup;
    public PopupWindow pastePopup;
    public View anchorView;
    public ExportDialog exportDialog;
    public ImageView extraButton;

    public final TrackEditClickListener seekStateListener = new TrackEditClickListener(this, 0);
    public final TrackEditClickListener progressListener = new TrackEditClickListener(this, 1);
    public final TrackEditPlaybackListener playStateListener = new TrackEditPlaybackListener(this);

    public final ActivityResultLauncher<Intent> importLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new TrackEditCallback3(this, 5)
    );

    /**
     * The list must be mutable, because short clips are removed from it in place before the rest
     * are handed to the picker.
     */
    @Override
    public final void onMediaSelected(final Object ctx, List list) {
        // An empty selection returns at once, with no toast.
        if (list.isEmpty()) {
            return;
        }
        // Clips shorter than one second are dropped from the picked list.
        boolean removed = false;
        int i = 0;
        // The index advances only when nothing is removed, so the element that shifts into slot i
        // is checked next. For example, durations [500, 800, 3000] lose index 0 twice, leaving
        // [3000], and the loop then ends with i = 1.
        while (i < list.size()) {
            if (((MediaItem) list.get(i)).getDuration() < 1000L) {
                list.remove(i);
                removed = true;
            } else {
                i++;
            }
        }
        // The toast appears only when something was dropped. If every clip was too short, the
        // method returns after the toast and the picker is never created.
        if (removed) {
            DensityUtils.showToast(getApplication(), R.string.audio_cut_short_audio_message);
            if (list.isEmpty()) {
                return;
            }
        }
        if (mediaPicker == null) {
            MediaPicker picker = new MediaPicker(this, new EditorCallbacks(this, 9));
            picker.resultFilter = new g_2(27);
            mediaPicker = picker;
        }
        // The caller's context object is passed as the second argument, the same slot importTracks
        // fills with its track list.
        mediaPicker.handle(list, ctx);
    }

    // tracks picked from another project: their media are checked first, then the tracks are added as one undo step
    public final void importTracks(ArrayList tracks, ArrayList media) {
        if (mediaPicker == null) {
            MediaPicker picker = new MediaPicker(this, new EditorCallbacks(this, 9));
            picker.resultFilter = new g_2(27);
            mediaPicker = picker;
        }
        // The media list goes in the first argument and the tracks in the second, so the picker
        // checks the media before the tracks are used.
        mediaPicker.handle(media, tracks);
    }

    @Override
    public void onClick(View view) {
        // Every button is ignored until a project has been loaded into the view model.
        TrackEditVM vm = viewModel;
        if (vm.trackInfo == null) {
            return;
        }
        int id = view.getId();
        // Only the bar-and-beat branch reads this flag. There it ends up true exactly when the
        // plate view is in bpm mode.
        boolean willPlay = true;
        // Play and the extra button share one action: start playback if the track holder is idle,
        // otherwise only set the player's interrupted flag.
        if (id == R.id.id_play || id == R.id.extra_btn) {
            MixSeekGroupView view3 = seekGroup;
            if (!view3.mixAudioPlayer.trackHolder.isPlaying()) {
                view3.mixAudioPlayer.play();
            } else {
                view3.mixAudioPlayer.interrupted = true;
            }
        } else if (id == R.id.id_toggle_sidebar) {
            MixSidebar view2 = seekGroup.sidebar;
            if (view2.expanded) {
                view2.collapse();
            } else {
                view2.expand();
            }
        } else if (id == R.id.id_redo) {
            seekGroup.redo();
        } else if (id == R.id.id_undo) {
            seekGroup.undo();
        } else if (id == R.id.id_save) {
            saveProject();
            DensityUtils.showToast(getApplication(), R.string.project_saved);
        } else if (id == R.id.id_visible) {
            // The toggle's selected state means the chord views are showing. Hiding sets both
            // views to GONE and clears the selection, while showing reapplies currentMode through
            // setEditMode, which selects the button again.
            if (chordToggleButton.isSelected()) {
                upperChordView.setVisibility(8);
                bottomSheetView.setVisibility(8);
                chordToggleButton.setSelected(false);
            } else {
                setEditMode(currentMode);
            }
        } else if (id == R.id.id_sample_metronome) {
            // Builds the metronome sheet on each click. The slider starts at the seek group's
            // current BPM and shows a mark at the source BPM, and the dialog, seek group and a
            // TrackEditDismissListener are handed to the dismiss action.
            final MetronomeDialog dialog = new MetronomeDialog();
            final MixSeekGroupView view4 = seekGroup;
            TrackEditDismissListener action = new TrackEditDismissListener(this, 0);
            BottomSheetDialog sheet = new BottomSheetDialog(this);
            View root = LayoutInflater.from(this).inflate(R.layout.layout_metronome_setting, null);
            final View playSimple = root.findViewById(R.id.id_play_simple);
            final TextView toValueLabel = root.findViewById(R.id.scale_tags);
            CalibrationSlider slider = root.findViewById(R.id.threshold);
            slider.setOnValueChangedListener(new SliderLabelFormatter(toValueLabel, 0));
            slider.setValue(view4.getCurrentBPM(), true);
            slider.setValueMark(view4.getSrcBPM());
            // The dialog is the lifecycle owner for this observer, so updates stop with the
            // dialog's lifecycle rather than the activity's.
            Analytics.liveState.observe(dialog, new SliderValueObserver(dialog, playSimple, slider, 0));
            root.findViewById(R.id.id_reset_bpm).setOnClickListener(new com.google.android.material.snackbar.a_2(7, slider, view4));
            View increase = root.findViewById(R.id.id_increase_bpm);
            // Each BPM nudge button gets a click listener for a single step and a
            // LongPressTouchListener built from two SliderNudgeAction instances for
            // press-and-hold.
            increase.setOnClickListener(new SliderNudgeClick(slider, 0));
            increase.setOnTouchListener(new LongPressTouchListener(
                    new SliderNudgeAction(slider, 0),
                    new SliderNudgeAction(slider, 1)
            ));
            View decrease = root.findViewById(R.id.id_reduce_bpm);
            decrease.setOnClickListener(new SliderNudgeClick(slider, 1));
            decrease.setOnTouchListener(new LongPressTouchListener(
                    new SliderNudgeAction(slider, 2),
                    new SliderNudgeAction(slider, 3)
            ));
            root.findViewById(R.id.btn_tap_beat).setOnClickListener(new SheetButtonClick(this, 1));
            slider.setOnScrollStopListener(new v8(dialog, toValueLabel, playSimple, view4));
            sheet.setOnDismissListener(new SheetDismissAction(dialog, view4, action));
            sheet.setOnShowListener(new DialogShowListener(dialog, 4));
            sheet.setContentView(root);
            // Clears the sheet window's default background, so only the inflated layout draws
            // behind the content.
            sheet.getWindow().getDecorView().setBackground(null);
            sheet.show();
        } else if (id == R.id.id_reset) {
            seekGroup.setProgress(0);
        } else if (id == R.id.id_bar_and_beat_configuration) {
            // The current mode goes to the dialog only when the project has a non-empty genre;
            // otherwise it gets an empty string.
            BeatSetDialog dialog3 = new BeatSetDialog(this, new TrackEditCallback3(this, 8), snapEnabled, new TrackEditClickListener(this, 3), (!TextUtils.isEmpty(((TrackEditVM) viewModel).genre)) ? currentMode : "", new TrackEditCallback(this, 0));
            if (!seekGroup.getPlateView().bpmMode) {
                willPlay = false;
            }
            int value = seekGroup.getPlateView().getBeatsPreMeasure();
            int beatsPerBeat = seekGroup.getPlateView().getSubDivisions();
            if (willPlay) {
                dialog3.firstRadio.setChecked(true);
            } else {
                dialog3.secondRadio.setChecked(true);
            }
            dialog3.barPicker.setValue(value);
            // Maps the plate view's subdivision count to a picker index: 2 becomes 1, 4 becomes 2,
            // 8 becomes 3, and any other count becomes 0. For example, 16 subdivisions select
            // index 0.
            int beatIndex = 0;
            if (beatsPerBeat != 2) {
                if (beatsPerBeat != 4) {
                    if (beatsPerBeat == 8) {
                        beatIndex = 3;
                    } else {
                        beatIndex = 0;
                    }
                } else {
                    beatIndex = 2;
                }
            } else {
                beatIndex = 1;
            }
            dialog3.subdivisionPicker.setValue(beatIndex);
            dialog3.bottomSheet.show();
        } else if (id == R.id.btn_edit_title) {
            // The project title is copied into the editor only when the popup is first created.
            if (titleEditPopup == null) {
                ImageView view2 = (ImageView) view;
                View contentView = findViewById(R.id.layout_edit_title);
                ConfigHolder editor = new ConfigHolder(contentView, view2);
                titleEditPopup = editor;
                MixProject detail = ((TrackEditVM) viewModel).trackInfo;
                if (detail != null) {
                    editor.project = detail;
                    String str = detail.promptText;
                    editor.title = str;
                    ((EditText) editor.titleInput).setText(str);
                }
            }
            ConfigHolder editor2 = titleEditPopup;
            // A visibility of 0 is View.VISIBLE, so a visible panel is hidden. Otherwise the panel
            // is shown and the toggle button is marked selected.
            if (((View) editor2.panel).getVisibility() == 0) {
                editor2.hide();
            } else {
                ((View) editor2.panel).setVisibility(0);
                ((ImageView) editor2.toggleButton).setSelected(true);
            }
        }
    }

    @Override
    public final void onDestroy() {
        // The base class is torn down first, and the mix player is stopped afterwards.
        super.onDestroy();
        // Stop playback, release the audio threads and give up audio focus.
        AudioMixer player = seekGroup.mixAudioPlayer;
        player.startOffset = 0L;
        AudioTrack audioTrack = (AudioTrack) player.trackHolder.audioTrack;
        // A state of 1 is AudioTrack.STATE_INITIALIZED. Pausing and then flushing discards any
        // audio still queued in the track.
        if (audioTrack.getState() == 1) {
            audioTrack.pause();
            audioTrack.flush();
        }
        // The running flag is cleared before the threads are interrupted, so their loops see the
        // stop request when they wake.
        player.running.set(false);
        Thread playThread = player.playerThread;
        if (playThread != null) {
            playThread.interrupt();
            player.fillGate.signal();
        }
        Thread decodeThread = player.decoderThread;
        if (decodeThread != null) {
            decodeThread.interrupt();
        }
        // The listeners are iterated over a copy, so an onStopped handler that changes
        // decoderListeners cannot cause a ConcurrentModificationException.
        for (Iterator iterator = new ArrayList<>(player.decoderListeners).iterator(); iterator.hasNext();) {
            MixListener listener = (MixListener) iterator.next();
            listener.onStopped();
        }
        player.progressListeners.clear();
        AudioManager manager = player.audioManager;
        if (manager != null) {
            AudioFocusRequest request = player.focusRequest;
            // The focus request is cleared after it is abandoned, so it is never abandoned twice.
            if (request != null) {
                manager.abandonAudioFocusRequest(request);
                player.focusRequest = null;
            }
        }
        // The flush runs only when isModified is false. bindData sets that when the intent carries
        // a project id, and saveProject sets it after a save.
        if (!viewModel.isModified) {
            MixProject detail = viewModel.trackInfo;
            if (detail != null) {
                DensityUtils.launch(ProjectRepository.scope, null, null, new ProjectFlushTask(detail, null), 3);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Cleared again in onResume. The flag tracks whether the activity is currently paused.
        paused = true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        paused = false;
        // A dialog left pending while the activity was away is dismissed once on return and then
        // forgotten.
        if (pendingDialog != null) {
            pendingDialog.dismiss();
            pendingDialog = null;
        }
        Analytics.refresh();
        if (1 != 0) {
            upperChordView.setLimitDuration(-1);
            lowerChordView.setLimitDuration(-1);
        } else {
            upperChordView.setLimitDuration(60000);
            lowerChordView.setLimitDuration(60000);
        }
        MixLineHolder holder = trackDetailPage;
        if (holder != null) {
            RecordController recorder = holder.recorderItem;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        MixLineHolder holder = trackDetailPage;
        // A missing detail panel or recorder counts as not recording. The seek group is marked
        // dirty unless a recording is in progress.
        if (holder == null || holder.recorderItem == null || !holder.recorderItem.isRecording()) {
            seekGroup.markDirty();
        }
    }

    @Override
    public final void initViews(Bundle saved) {
        prevButton = findViewById(R.id.id_redo);
        nextButton = findViewById(R.id.id_undo);
        // Redo and undo start disabled. The seek group's updateUndoRedoButtons changes them once
        // there is edit history.
        prevButton.setEnabled(false);
        nextButton.setEnabled(false);
        chordToggleButton = findViewById(R.id.id_visible);
        metronomeButton = findViewById(R.id.id_sample_metronome);
        beatButton = findViewById(R.id.id_bar_and_beat_configuration);
        midiToggleButton = findViewById(R.id.midi);
        playButton = findViewById(R.id.id_play);
        sidebarButton = findViewById(R.id.id_toggle_sidebar);
        resetButton = findViewById(R.id.id_reset);
        seekGroup = findViewById(R.id.sub_bg_color_view);
        upperChordView = findViewById(R.id.id_time_anchor);
        bottomSheetView = findViewById(R.id.id_select_chords);
        lowerChordView = findViewById(R.id.id_user_data);
        // With skipCollapsed, a dragged-down chord sheet goes straight to hidden instead of
        // stopping in the collapsed state.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
        bottomSheetBehavior.setSkipCollapsed(true);
        bottomSheetBehavior.addBottomSheetCallback(new TrackSheetCallback(this));
        MixSeekGroupView group = seekGroup;
        viewModel.getClass();
        group.setTypeParser(TaskRepositoryHolder.repository.getDataSource());
        seekGroup.setOnMixDataStateChangeListener(this);
        seekGroup.setOnPlayStateChangeListener(playStateListener);
        // Codes 6 and 7 route sidebar state changes and chord selection changes to
        // TrackEditCallback3. Both chord views share one selection listener and one lock listener.
        seekGroup.getMoreSidebar().setOnSidebarStateChangedListener(new TrackEditCallback3(this, 6));
        seekGroup.setOnProgressChangedListener(new TrackEditProgressListener(this));
        Toolbar toolbar = findViewById(R.id.toolbar_edit);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new TrackEditClickListener(this, 4));
        setTitle("");

        sidebarButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        chordToggleButton.setOnClickListener(this);
        metronomeButton.setOnClickListener(this);
        beatButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        findViewById(R.id.btn_edit_title).setOnClickListener(this);

        chordToggleButton.setOnLongClickListener(new TrackEditLongClickListener(this));
        TrackEditCallback3 selectedListener = new TrackEditCallback3(this, 7);
        upperChordView.setOnSelectedChordChangedListener(selectedListener);
        lowerChordView.setOnSelectedChordChangedListener(selectedListener);

        TrackEditClickListener lockListener = new TrackEditClickListener(this, 2);
        upperChordView.setOnLockClickListener(lockListener);
        lowerChordView.setOnLockClickListener(lockListener);
        // The metronome button stays disabled here.
        metronomeButton.setEnabled(false);
        RemoteConfig config = RemoteConfig.instance;
        // The remote value is read as a long and narrowed to int.
        editProPlan = (int) config.config.getLong("edit_pro_plan");
        TrackBackCallback backPress = new TrackBackCallback(this);
        getOnBackPressedDispatcher().addCallback(backPress);

        // The two preload tasks run on the IO dispatcher only while the image cache is still
        // empty, so a second editor opened later skips them.
        if (ImageLoaderHolder.cache.isEmpty()) {
            CoroutineDispatcher dispatcher = Dispatchers.getDefault();
            CoroutineDispatcher io = Dispatchers.getIO();
            DensityUtils.launch(DensityUtils.scopeOf(io), null, null, new MediaLoadTask(this, null), 3);
            DensityUtils.launch(DensityUtils.scopeOf(io), null, null, new ImageWarmupTask(this, null), 3);
        }
    }

    @Override
    public final void bindData() {
        // The loading dialog cannot be cancelled and is kept in loadingDialog.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(R.string.loading)
                .show();
        loadingDialog = dialog;
        TrackEditVM vm2 = viewModel;
        Intent intent = getIntent();
        TrackEditCallback2 callback = new TrackEditCallback2(this, 0);
        vm2.getClass();
        DensityUtils.checkNotNull(intent, "intent");
        // A null artist means this view model has not read the intent yet, so a recreated activity
        // that keeps its view model does not start a second load.
        if (vm2.artist == null) {
            vm2.album = intent.getStringExtra("k_title");
            vm2.artist = intent.getStringExtra("k_t_id");
            boolean empty = true;
            if (vm2.artist != null && vm2.artist.length() != 0) {
                empty = false;
            }
            // isModified is true only when k_t_id is missing or empty. An intent carrying any
            // non-empty id leaves it false.
            vm2.isModified = empty;
            CoroutineDispatcher dispatcher = Dispatchers.getDefault();
            // The load runs on the IO dispatcher in viewModelScope, so clearing the view model
            // cancels it, and its result reaches TrackEditCallback2.
            DensityUtils.launch(
                    ViewModelKt.getViewModelScope(vm2),
                    Dispatchers.getIO(),
                    null,
                    new LoadProjectTask(intent, vm2, callback, null),
                    2
            );
        } else if (vm2.trackInfo != null) {
            // recreated: the model still holds the loaded project, so bind it to the new views
            callback.invoke(vm2.trackInfo, new ArrayList());
        }
    }

    @Override
    public final void initViewModel() {
        // The provider is scoped to this activity, so the same TrackEditVM survives recreation.
        // bindData relies on this to skip reloading.
        viewModel = new ViewModelProvider(
                this,
                new ViewModelProvider.AndroidViewModelFactory(getApplication())
        ).get(TrackEditVM.class);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.layout_track_edit;
    }

    /**
     * Returns the new Track, or null when no project can be bound to the seek group or the line
     * cannot be added.
     */
    public final Track addMixLine(int trackType, PresetKey effect, String title) {
        Track trackPtr = null;
        // If the seek group has no project yet, it takes the one from the view model first.
        if (seekGroup.getProjectDetail() == null) {
            seekGroup.setProjectDetail(viewModel.trackInfo);
        }
        MixSeekGroupView group = seekGroup;
        if (group.getProjectDetail() != null) {
            int count = group.groupView.addLine(new MixProgramRef(trackType, 0, effect), title, 0.0f, 0.0f, false, false, true, -1);
            // addLine returns the new line's index, or -1 on failure. On success the line is read
            // back by that index.
            if (count != -1) {
                trackPtr = (Track) group.groupView.getMixLines().get(count);
                MixGroupView mix = group.groupView;
                EditItem edit = new EditItem(19);
                edit.item = trackPtr;
                // Wrapping the added line in an edit step puts the addition on the undo stack. The
                // buttons are then refreshed so undo becomes available.
                mix.pushEditStep(ActionFactory.create(4357, edit));
                group.updateUndoRedoButtons();
            }
        }
        return trackPtr;
    }

    public final void addDefaultTrack() {
        // Skipped while the activity is finishing or destroyed, because adding a line also opens
        // its detail panel.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        // Adds a type-1 line named with the default group string and opens its detail panel
        // without clicking its title.
        Track track = addMixLine(1, null, getString(R.string.mix_group_name));
        if (track != null) {
            showTrackDetail(track, false);
        }
    }

    public final void saveProject() {
        // The label text and last edit step are captured before the project null check, so they
        // are recorded even when no project is loaded.
        savedEditState = viewModel.buildLabelText();
        lastEditStep = seekGroup.getMixGroupView().getLastEditStep();
        TrackEditVM vm = viewModel;
        MixProject detail = vm.trackInfo;
        if (detail == null) {
            return;
        }
        vm.isModified = false;
        // The save runs on the repository's scope and is not awaited, so the "saved" toast in
        // onClick appears as soon as the task is launched.
        DensityUtils.launch(ProjectRepository.scope, null, null, new ProjectSaveTask(detail, null), 3);
    }

    /**
     * Applies the time signature to the plate view, then to the MIDI panel if one exists, and
     * finally to the loaded project so it is stored with it.
     */
    public final void applyTimeSignature(int topBeat, int unit, boolean isBpmMode) {
        seekGroup.getPlateView().setBpmMode(isBpmMode);
        seekGroup.getPlateView().setTimeSignature(topBeat, unit);
        if (midiDetailPage != null) {
            midiDetailPage.updateElriVik();
        }
        MixProject detail = viewModel.trackInfo;
        if (detail != null) {
            ProjectDialogHandler holder = detail.scale;
            // The project stores "beats" for bpm mode and "time" otherwise.
            String value = isBpmMode ? "beats" : "time";
            TypeSetting setting = (TypeSetting) holder.owner;
            setting.getClass();
            setting.type = value;
            TimeSignature sig = ((TypeSetting) holder.owner).timeSignature;
            sig.topValue = topBeat;
            // The note unit is stored as its base-2 exponent, so a unit of 4 is stored as 2. The
            // int cast truncates, so a unit that is not a power of two, such as 6, also becomes 2.
            int log = (int) (Math.log(unit) / Math.log(2.0));
            sig.getClass();
            sig.bottomValue = log;
        }
    }

    /**
     * The mode string must have at least two characters, because both charAt(0) and charAt(1) are
     * read.
     */
    public final void setEditMode(String mode) {
        TrackEditVM vm = viewModel;
        // When the project has a genre but its tags are still missing, a fetch is queued with a
        // callback bound to the view model.
        if (vm.tags == null && vm.genre != null) {
            ResponseHandler handler = new ResponseHandler(1);
            String genre = vm.genre;
            com.google.firebase.datastorage.DispatchingLambda lambda = new com.google.firebase.datastorage.DispatchingLambda(vm, 25);
            AckCallback ack = new AckCallback(12, handler, genre);
            ImageUploader.instance.enqueue(ack, lambda);
        }
        // For example, mode "01" hides the upper chord view and shows the bottom sheet fully
        // expanded.
        upperChordView.setVisibility(mode.charAt(0) == '1' ? View.VISIBLE : View.GONE);
        if (mode.charAt(1) == '1') {
            bottomSheetView.setVisibility(View.VISIBLE);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            bottomSheetView.setVisibility(View.GONE);
        }
        // The toggle is selected and the mode is saved, both here and in the project's scale
        // state, whichever views end up visible.
        chordToggleButton.setSelected(true);
        currentMode = mode;
        BaseViewModel vm2 = viewModel;
        if (((TrackEditVM) vm2).trackInfo != null) {
            ProjectDialogHandler holder = ((TrackEditVM) vm2).trackInfo.scale;
            holder.getClass();
            holder.state = mode;
        }
    }

    public final void showTrackDetail(Track line, boolean flag) {
        if (line == null) {
            return;
        }
        if (detailContainer == null) {
            detailContainer = findViewById(R.id.track_detail_container);
        }
        // The track panel is built once with the toolbar buttons and launchers, and later calls
        // only point it at the new line.
        if (trackDetailPage == null) {
            trackDetailPage = new MixLineHolder(
                    seekGroup,
                    detailContainer,
                    playButton,
                    prevButton,
                    nextButton,
                    chordToggleButton,
                    sidebarButton,
                    metronomeButton,
                    resetButton,
                    midiToggleButton,
                    beatButton,
                    permissionLauncher,
                    midiPickLauncher,
                    mediaPickLauncher,
                    recordLauncher,
                    this
            );
        }
        EffectPanelBase page = trackDetailPage;
        currentPage = page;
        // Mute, solo and lock are disabled, and the effects and export tabs are hidden and made
        // unclickable, while the line detail is open.
        if (((MixLineHolder) page).muteIcon != null) {
            ((MixLineHolder) page).muteIcon.setEnabled(false);
        }
        page = currentPage;
        ((MixLineHolder) page).soloIcon.setEnabled(false);
        ((MixLineHolder) page).lockIcon.setEnabled(false);
        ((MixLineHolder) page).effectsTab.setClickable(false);
        ((MixLineHolder) page).exportTab.setClickable(false);
        ((MixLineHolder) page).effectsTab.setVisibility(View.INVISIBLE);
        ((MixLineHolder) page).exportTab.setVisibility(View.INVISIBLE);
        ((MixLineHolder) page).source = line;
        // A new RecordController is created on each call and replaces the panel's previous
        // recorderItem.
        RecordController recorder = new RecordController(
                ((MixLineHolder) page).recordTab,
                ((MixLineHolder) page).deleteIcon,
                ((MixLineHolder) page).closeIcon,
                ((MixLineHolder) page).container2,
                ((MixLineHolder) page).activity,
                (MixLineHolder) page,
                ((MixLineHolder) page).pickerLauncher
        );
        ((MixLineHolder) page).recorderItem = recorder;
        recorder.transport = line;
        recorder.mixView = ((MixLineHolder) page).mixView;
        int offset = recorder.mixView.getHorizontalScrollX();
        MixGroupView groupView = recorder.mixView.getMixGroupView();
        MixLineDetailView detailView = recorder.lineDetail;
        // The detail view starts at the mix view's current horizontal scroll offset, so it lines
        // up with the visible part of the mix.
        detailView.setData(offset, groupView, line);
        final RecordController finalRecorder = recorder;
        detailView.setOnSeekChangeListener(new EditorCallbacks(finalRecorder, 7));
        // The contains check keeps this recorder from being registered twice as a scroll listener.
        if (!recorder.mixView.scrollView.listeners.contains(recorder)) {
            recorder.mixView.scrollView.listeners.add(recorder);
        }

        View line2 = ((MixLineHolder) page).recorderItem.itemView;
        ViewGroup group = ((MixLineHolder) page).container2;
        // The item view is attached only when it has no parent, since adding a view that already
        // has a parent throws IllegalStateException.
        if (line2 != null && line2.getParent() == null) {
            group.addView(line2);
            AppBootstrap.syncLock.logEvent("VIEW", "\u97f3\u8f68\u8be6\u60c5", RecordController.class);
        }
        group.setVisibility(View.VISIBLE);
        // The close icon becomes a confirm button whose click goes to a listener built from the
        // panel.
        ImageView imgView = ((MixLineHolder) page).closeIcon;
        imgView.setEnabled(true);
        imgView.setVisibility(View.VISIBLE);
        imgView.setImageResource(R.drawable.edit_confirm);
        imgView.setOnClickListener(new com.applovin.mediation.nativeAds.a_2((MixLineHolder) page, 20));
        // With flag set, the title view is clicked at once, as if the user had tapped it.
        if (flag && trackDetailPage.recorderItem != null) {
            trackDetailPage.recorderItem.titleView.callOnClick();
        }
    }

    public final void showMidiDetail(Track project, boolean autoClick) {
        if (project == null) {
            return;
        }
        if (detailContainer == null) {
            detailContainer = findViewById(R.id.track_detail_container);
        }
        // The first call builds the controller. Later calls only retarget its source and chord
        // session to the new line.
        if (midiDetailPage == null) {
            midiDetailPage = new PianoPanelController(
                    project,
                    seekGroup,
                    playButton,
                    prevButton,
                    nextButton,
                    chordToggleButton,
                    sidebarButton,
                    metronomeButton,
                    resetButton,
                    detailContainer,
                    midiToggleButton,
                    beatButton,
                    this,
                    trackPickLauncher,
                    midiPickLauncher,
                    mediaPickLauncher,
                    recordLauncher
            );
        } else {
            midiDetailPage.source = project;
            midiDetailPage.chordSession.model = project;
        }
        currentPage = midiDetailPage;
        // The piano panel is inflated only once. It is inflated with attachToRoot false and then
        // added to the container explicitly.
        if (midiDetailPage.chordPanel == null) {
            midiDetailPage.chapterTimes = new long[24];
            midiDetailPage.chordPanel = LayoutInflater.from(midiDetailPage.activity)
                    .inflate(R.layout.layout_piano_panel, midiDetailPage.panelContainer, false);
            midiDetailPage.panelContainer.addView(midiDetailPage.chordPanel);
            midiDetailPage.hintLabel = (TextView) midiDetailPage.chordPanel.findViewById(R.id.tv_hint);
            midiDetailPage.programLabel = (TextView) midiDetailPage.chordPanel.findViewById(R.id.midi_tips);
            midiDetailPage.titleLabel = (TextView) midiDetailPage.chordPanel.findViewById(R.id.title);
            midiDetailPage.iconView = (ImageView) midiDetailPage.chordPanel.findViewById(R.id.media_icon);
            midiDetailPage.recordIcon = (ImageView) midiDetailPage.chordPanel.findViewById(R.id.id_repeat);
            midiDetailPage.pianoView = (PianoView) midiDetailPage.chordPanel.findViewById(R.id.id_mode);
            midiDetailPage.pianoView.setPitchOct(midiDetailPage.beatsPerMeasure);
            midiDetailPage.pianoView.setChord(midiDetailPage.currentChord);
            midiDetailPage.updateChordLabels();
            midiDetailPage.pendingFlag = midiDetailPage.pianoView.getStartPitch();
            midiDetailPage.pianoView.setOnPlayListener(new EditorCallbacks(midiDetailPage, 8));
            final TextView octTxt = midiDetailPage.chordPanel.findViewById(R.id.AppCompatSpinner);
            // The octave label uses beatsPerMeasure as the octave number, so a value of 4 shows
            // "Oct 4".
            octTxt.setText("Oct " + midiDetailPage.beatsPerMeasure);
            final TextView chordTxt = midiDetailPage.chordPanel.findViewById(R.id.id_operate);
            chordTxt.setText(midiDetailPage.chordLabelText);
            // One listener instance, which also holds both labels, handles clicks on all of the
            // panel's controls listed below.
            final u9 clickListener = new u9(midiDetailPage, octTxt, chordTxt, 3);
            chordTxt.setOnClickListener(clickListener);
            midiDetailPage.chordPanel.findViewById(R.id.item_operation_icon).setOnClickListener(clickListener);
            midiDetailPage.chordPanel.findViewById(R.id.id_guide_tips).setOnClickListener(clickListener);
            midiDetailPage.chordPanel.findViewById(R.id.end_host_frame).setOnClickListener(clickListener);
            midiDetailPage.recordIcon.setOnClickListener(clickListener);
            midiDetailPage.iconView.setOnClickListener(clickListener);
            midiDetailPage.titleLabel.setOnClickListener(clickListener);
            midiDetailPage.programLabel.setOnClickListener(clickListener);
            midiDetailPage.chordPanel.setOnClickListener(midiDetailPage);
            midiDetailPage.bindViews((ViewGroup) midiDetailPage.chordPanel.findViewById(R.id.item_action), midiDetailPage.hintLabel, null);
        }
        // While the MIDI panel is open, play, close and back are disabled and both toggles are
        // hidden. The record button becomes a confirm button.
        midiDetailPage.playButton.setEnabled(false);
        PianoPanelController.setViewEnabled(midiDetailPage.closeButton, false);
        PianoPanelController.setViewEnabled(midiDetailPage.backButton, false);
        midiDetailPage.toggleLeft.setClickable(false);
        midiDetailPage.toggleRight.setClickable(false);
        midiDetailPage.toggleLeft.setVisibility(View.INVISIBLE);
        midiDetailPage.toggleRight.setVisibility(View.INVISIBLE);
        midiDetailPage.panelContainer.setVisibility(View.VISIBLE);
        midiDetailPage.recordButton.setEnabled(true);
        midiDetailPage.recordButton.setVisibility(View.VISIBLE);
        midiDetailPage.recordButton.setImageResource(R.drawable.edit_confirm);
        midiDetailPage.recordButton.setOnClickListener(midiDetailPage);
        ArrayList listeners = midiDetailPage.mixSeekGroup.getMixAudioPlayer().progressListeners;
        // The chord session is added to the player's progress listeners at most once. onDestroy
        // clears that list.
        if (!listeners.contains(midiDetailPage.chordSession)) {
            listeners.add(midiDetailPage.chordSession);
        }
        AppBootstrap.syncLock.logEvent("VIEW", "MIDI\u8be6\u60c5\u9875", PianoPanelController.class);
        // With autoClick set, the hint label is clicked once the panel is shown.
        if (autoClick && midiDetailPage.hintLabel != null) {
            midiDetailPage.hintLabel.callOnClick();
        }
    }

    public final void showExportDialog(List lines, int volumeInt, float reverbFloat) {
        // Playback on the MIDI panel is stopped first, but only when that panel exists and has an
        // activity.
        if (midiDetailPage != null && midiDetailPage.activity != null) {
            midiDetailPage.stopPlayback();
        }
        // Nothing opens unless ConfigHolder.hasPermissions accepts the given lines.
        if (ConfigHolder.hasPermissions(this, lines)) {
            if (exportDialog == null) {
                // The dialog is built once, so the title, album name and duration passed here are
                // the values from the first export.
                exportDialog = new ExportDialog(this, getString(R.string.export_format) + "&" + getString(R.string.quality), viewModel.album, seekGroup.getDurationMs());
            }
            ExportDialog dialog = exportDialog;
            // The start listener is replaced on every call, so the export uses the latest lines,
            // volume and reverb values.
            dialog.startListener = new MixStartListener(this, lines, volumeInt, reverbFloat);
            dialog.sheet.show();
        }
    }

    public final void showEditAd() {
        AdFrequencyManager mgr = AdFrequencyManager.instance;
        mgr.getClass();
        // Reads a pair for the "edit" placement: index 0 is how often to show, and index 1 is the
        // value passed to canShow.
        int[] configPair = AdFrequencyManager.getProConfigPair("edit");
        int frequency = configPair[0];
        int configValue = configPair[1];

        if (!mgr.canShow(configValue, "pro_s_e")) {
            core.AppState state = AppStateHolder.state;
            // The pro screen opens only when canShow returns false and the app-open count is a
            // multiple of the frequency. With a frequency of 3, a count of 6 opens it and a count
            // of 7 does not. A frequency of 0 would throw ArithmeticException.
            if (state.openAppCount % frequency == 0) {
                Intent intent = DensityUtils.buildProIntent(this, "Edit", true);
                intent.putExtra("k_back_sa", false);
                startActivity(intent);
                // The show is recorded under the same "pro_s_e" key that canShow checks.
                mgr.recordShow("pro_s_e");
            }
        }
    }
}
