/*
 * A two-argument callback for TrackEditActivity whose job is chosen by `mode`. Mode 0 receives a
 * loaded project and its media list and sets up the editor: it handles the loading dialog,
 * observes saving and sets control states and the source BPM. It may start a BPM lookup, acts on
 * the launch intent's action and applies the time signature. Any other mode just stops the mix
 * line. Every path returns null.
 */
package app.preset.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import analytics.Analytics;
import app.ads.AdConfig;
import app.callbacks.ObserverDispatcher;
import app.project.MixProject;
import app.project.TimeSignature;
import app.project.TypeSetting;
import app.audio.BpmStore;
import app.audio.StoreHolder;
import editor.EditorCallbacks;
import kotlin.jvm.functions.Function2;
import v4.DensityUtils;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.TrackEditVM;

public final class TrackEditCallback2 implements Function2 {

    public final TrackEditActivity activity;
    /**
     * 0 selects the project-loaded setup; any other value selects the default branch.
     */
    public final int mode;


    public TrackEditCallback2(TrackEditActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int mode = this.mode;
        TrackEditActivity activity = this.activity;
        switch(mode){
            case 0:
                int selectedCount = TrackEditActivity.EMPTY_FLAG;
                MixProject project = (MixProject) first;
                List mediaItemList = (List) second;
                // A null project leaves nothing to edit, so the screen closes.
                if (project == null) {
                    activity.finish();
                } else {
                    // The label text is saved from the view model before the project reaches
                    // seekGroup.
                    activity.savedEditState = ((TrackEditVM) activity.viewModel).buildLabelText();
                    activity.seekGroup.setProjectDetail((MixProject) first);
                    AlertDialog dialog = activity.loadingDialog;
                    // While stateSaved is set, the dialog is kept in pendingDialog instead of
                    // being dismissed. Otherwise it is dismissed only when it is showing and the
                    // activity is not finishing, and an exception from dismiss is printed, not
                    // thrown.
                    if (activity.stateSaved) {
                        activity.pendingDialog = dialog;
                    } else if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    ((TrackEditVM) activity.viewModel).saveLive.observe(activity, new ObserverDispatcher(activity, 16));
                    ImageView chord = (ImageView) activity.findViewById(R.id.id_save);
                    // An empty genre disables the chord toggle and turns snapping off.
                    if (TextUtils.isEmpty(((TrackEditVM) activity.viewModel).genre)) {
                        activity.chordToggleButton.setEnabled(false);
                        activity.snapEnabled = false;
                    }

                    chord.setOnClickListener(activity);
                    MixProject info = ((TrackEditVM) activity.viewModel).trackInfo;
                    // Tempo stays 0 when there is no trackInfo, and an empty scale state falls
                    // back to the mode "10".
                    int tempo = 0;
                    if (info != null) {
                        tempo = info.initTempo;
                        activity.currentMode = (String)
                                info.scale.state;
                        if (TextUtils.isEmpty(activity.currentMode)) {
                            activity.currentMode = "10";
                        }
                    }

                    boolean skipBpm = false;
                    boolean showBackAd = true;
                    // With an empty title, the metronome is enabled and a zero tempo becomes 60
                    // BPM, so a tempo of 0 gives setSrcBPM(60) and 120 gives 120.
                    if (TextUtils.isEmpty(((TrackEditVM) activity.viewModel).title)) {
                        activity.metronomeButton.setEnabled(true);
                        if (tempo == 0) {
                            activity.seekGroup.setSrcBPM(60);
                        } else {
                            activity.seekGroup.setSrcBPM(tempo);
                        }
                    } else {
                        // A non-empty title with tempo 0 means the BPM must come from the store,
                        // keyed by the artist value.
                        if (tempo == 0) {
                            // Use the cached BPM, or queue the listener until the lookup for this key finishes
                            BpmStore bpm = StoreHolder.store;
                            TempoChangeListener listener = new TempoChangeListener(activity);
                            String key = ((TrackEditVM) activity.viewModel).artist;
                            bpm.getClass();
                            if (key == null) {
                                skipBpm = false;
                            } else {
                                // The listener first gets 0, then the cached value if it is
                                // non-zero; a cached 0 counts as a miss.
                                listener.onResult(0);
                                Integer cached = (Integer) bpm.cache.get(key);
                                if (cached != null && cached != 0) {
                                    listener.onResult(cached);
                                    skipBpm = false;
                                } else {
                                    // On a miss, the listener waits in the pending map under its
                                    // key. Only the first listener for a key starts requestBpm;
                                    // later ones are appended unless contains already finds an
                                    // equal one. skipBpm records that the result is still
                                    // outstanding.
                                    listener.key = key;
                                    HashMap pendingMap = bpm.pending;
                                    List listeners = (List) pendingMap.get(key);
                                    if (listeners == null) {
                                        ArrayList list = new ArrayList();
                                        list.add(listener);
                                        pendingMap.put(key, list);
                                        DensityUtils.requestBpm(bpm, key);
                                    } else if (!listeners.contains(listener)) {
                                        listeners.add(listener);
                                    }

                                    skipBpm = true;
                                }
                            }
                        } else {
                            activity.metronomeButton.setEnabled(true);
                            activity.seekGroup.setSrcBPM(tempo);
                        }

                        String artist = ((TrackEditVM) activity.viewModel).artist;
                        Objects.requireNonNull(artist);
                        // showBackAd turns false only when a lookup is pending and the artist
                        // value has no "/".
                        if (!artist.contains("/") && skipBpm) {
                            showBackAd = false;
                        }
                    }

                    if (showBackAd) {
                        Analytics.getInstance();
                        if (!true) {
                            if (activity.editProPlan == 0) {
                                activity.showEditAd();
                            } else {
                                AdConfig.sdk.getClass();
                                EditorCallbacks.loadAdAndShow(activity, "edit_back", null, null);
                            }
                        }
                    }

                    // The k_action extra defaults to 0. A value of 1 launches the track picker and
                    // forwards k_midi_id when present, 2 adds a default track, and any other value
                    // does neither.
                    int action = activity.getIntent().getIntExtra("k_action", 0);

                    if (action == 1) {
                        String midiId = activity.getIntent().getStringExtra("k_midi_id");
                        Intent intent = DensityUtils.createIntent(activity, "programGroups");
                        if (midiId != null) {
                            intent.putExtra("k_midi_id", midiId);
                        }

                        activity.trackPickLauncher.launch(intent);
                    } else if (action == 2) {
                        activity.addDefaultTrack();
                    }

                    // The media list from the second argument is handed over only after the
                    // optional picker launch or default track.
                    activity.onMediaSelected(0, mediaItemList);
                    ProjectDialogHandler manager = project.scale;
                    // isBeats is true only when the owner's type equals "beats" exactly.
                    boolean isBeats = ((TypeSetting) manager.owner).getType().equals("beats");
                    TimeSignature sig = ((TypeSetting) manager.owner).timeSignature;
                    // The denominator is stored as a power-of-two exponent: bottomValue 2 becomes
                    // 4 and 3 becomes 8, so 6/8 is stored as 6 and 3.
                    activity.applyTimeSignature(
                            sig.topValue,
                            (int) Math.pow(2.0, (double) sig.bottomValue),
                            isBeats);
                }
                break;
            default:
                String state = (String) first;
                Boolean playing = (Boolean) second;
                // In the default branch the casts still run, so arguments of other types throw
                // ClassCastException before the mix line is stopped.
                activity.seekGroup.getMixGroupView().setMixLineRunning(false);
            return null;
        }
        return null;
    }
}
