/*
 * Receives results for the track editor screen and passes them into the editor's state. One
 * instance is created per launcher, and its mode field picks the branch of onActivityResult:
 * instrument choice for a MIDI line, adding an effect, an image URI or pick result for a preset
 * dialog, a permission result for recording, or a JSON track import. The same class also follows
 * chord playback to move the seek bar, and takes a time-signature confirmation from the beat
 * dialog. Every branch reads and changes the live views and controllers held by the shared
 * TrackEditActivity, so it only works while those are set up.
 */
package app.preset.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.welnedor.soundfx.SoundFX;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;

import app.ads.AdFrequencyManager;
import analytics.Analytics;
import core.AppState;
import app.music.task.AppStateHolder;
import app.music.task.AudioPermissionState;
import app.music.task.AudioStateHolder;
import app.callbacks.DialogActionListener;
import chord.ChordItem;
import chord.ChordProgress;
import chord.ChordProgressListener;
import app.audio.ui.PresetDialog;
import app.audio.ui.ResultCallback;
import app.soundfx.model.EffectPreset;
import app.soundfx.model.EffectSlot;
import app.preset.data.ImageLoaderHolder;
import app.preset.data.FxConstants;
import app.soundfx.session.SoundFxProcessor;
import app.soundfx.model.Effect;
import app.soundfx.model.EffectDescriptor;
import edit.ActionFactory;
import edit.EditItem;
import app.stem.model.MediaItem;
import app.mix.FxController;
import app.mix.MixItemData;
import app.mix.MixObserver;
import app.mix.MixProgramRef;
import app.mix.Track;
import media.PermissionHelper;
import app.elrivik.InstrumentGroups;
import app.elrivik.PresetItem;
import app.preset.PresetKey;
import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.EffectPresetAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.SoundFxBeanShortAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog.BeatSetDialog;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.chord.ChordProgressView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixGroupView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSeekGroupView;

/**
 * Each callback method works on the one activity given at construction; no other state is kept
 * between calls.
 */
public final class TrackEditCallback3 implements ActivityResultCallback, MixObserver, ChordProgressListener, ResultCallback {
    /**
     * Fixed for the life of the instance and read only by onActivityResult: 0 is an instrument
     * pick, 1 an effect pick, 2 an image URI, 3 a pick result, 4 a permission map, and any other
     * value a track import.
     */
    public final int mode;
    public final TrackEditActivity activity;

    public TrackEditCallback3(TrackEditActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Called as the chord view moves through a progression; a null progress does no work beyond
     * the check on the activity.
     */
    public final void onChordProgress(ChordProgressView view, int index, ChordProgress progress, boolean isSelected) {
        TrackEditActivity activity = this.activity;

        if (progress != null) {
            if (isSelected) {
                // The seek position is the chord's position plus a fixed 100, so a chord at 400
                // moves the seek group to 500; this happens only for the selected chord.
                activity.seekGroup.setProgress(progress.position + 100);
            }

            if (activity.chordToggleButton.isSelected()) {
                ChordItem currentChord = view.currentChord;
                // Fires the analytics event only when the chord toggle is on and the last chord of
                // the current item is reached: with chordCount 4, that is index 3. An index of -1
                // or a null current chord never matches.
                if (currentChord != null && index != -1 && index == currentChord.chordCount - 1) {
                    Analytics.track();

                    if (false) {
                        AppState appState = AppStateHolder.state;
                        int pendingIndex = appState.pendingIndex;

                        appState.pendingIndex = pendingIndex + 1;

                        AdFrequencyManager instance = AdFrequencyManager.instance;
                        instance.getClass();

                        int[] config = AdFrequencyManager.getProConfigPair("chord");

                        if (!activity.isEditing && !instance.canShow(config[1], "pro_s_c") &&
                                (appState.pendingIndex % config[0] == 0) &&
                                !activity.isDestroyed()) {

                            activity.isEditing = true;

                            new AlertDialog.Builder(activity)
                                    .setTitle(R.string.featured_pro)
                                    .setMessage(R.string.chord_pro_dialog_message)
                                    .setCancelable(false)
                                    .setNegativeButton(R.string.no, null)
                                    .setPositiveButton(R.string.featured_pro, new DialogActionListener(activity, 8))
                                    .show();

                            instance.recordShow("pro_s_c");
                        }
                    }
                }
            }
        } else {
            final int EMPTY_FLAG = TrackEditActivity.EMPTY_FLAG;
            activity.getClass();
        }
    }

    @Override
    public final void onConfirm(Object source) {
        BeatSetDialog dialog = (BeatSetDialog) source;

        final int EMPTY_FLAG = TrackEditActivity.EMPTY_FLAG;
        TrackEditActivity activity = this.activity;
        activity.getClass();

        // A missing first radio button counts as unchecked, so the triplet flag is then false.
        boolean isTripletSelected = dialog.firstRadio != null && dialog.firstRadio.isChecked();
        int pickerIndex = dialog.barPicker.getValue();
        int rawValue = dialog.subdivisionPicker.getValue();
        int beatPerBar = 1;

        // The subdivision picker stores an exponent of two: a value of 0 gives 1 beat, 2 gives 4
        // and 3 gives 8. The cast is exact for small picker values.
        if (rawValue != 0) {
            beatPerBar = (int) Math.pow(2.0, rawValue);
        }

        activity.applyTimeSignature(pickerIndex, beatPerBar, isTripletSelected);
    }

    @Override
    public final void onActivityResult(Object arg) {
        int mode = this.mode;
        TrackEditActivity activity = this.activity;

        // mode picks the launcher this instance was registered for
        switch (mode) {
            case 0:
                ActivityResult result0 = (ActivityResult) arg;

                final int EMPTY_FLAG = TrackEditActivity.EMPTY_FLAG;
                activity.getClass();

                // -1 is Activity.RESULT_OK, so a cancelled pick or one with no intent data is
                // ignored.
                if (result0.getResultCode() == -1 && result0.getData() != null) {
                    PresetKey presetKey = result0.getData().getParcelableExtra("k_data");
                    if (presetKey != null) {
                        // An index of -1 means no line was given, so a new MIDI line is created.
                        // Any other index below the line count changes that existing line's
                        // instrument.
                        int lineIndex = result0.getData().getIntExtra("k_index", -1);

                        if (lineIndex == -1) {
                            MixSeekGroupView seekGroupView = activity.seekGroup;
                            String trackName;

                            if (seekGroupView != null) {
                                List<Track> mixLines = seekGroupView.getMixLines();
                                int maxIndex = 0;

                                // Finds the highest numeric suffix among titles of the form MIDI_n
                                // so the new name is one past it. For titles MIDI_2, MIDI_7 and
                                // MIDI_x, the x fails to parse and is skipped, so the new line is
                                // MIDI_8. Gaps such as a missing MIDI_3 are not reused.
                                for (Track track : mixLines) {
                                    String title = track.title;
                                    if (!TextUtils.isEmpty(title) && title.startsWith("MIDI_") && title.length() > 5) {
                                        try {
                                            int suffix = Integer.parseInt(title.substring(5));
                                            if (suffix > maxIndex) {
                                                maxIndex = suffix;
                                            }
                                        } catch (Exception ignore) {
                                        }
                                    }
                                }
                                trackName = "MIDI_" + (maxIndex + 1);
                            } else {
                                // With no seek group there are no lines to scan, so numbering
                                // starts at 1.
                                trackName = "MIDI_1";
                            }

                            // The line is created with the same 256 type value that MixProgramRef
                            // gets when an existing line is changed below, and its detail page
                            // opens at once.
                            Track newTrack = activity.addMixLine(256, presetKey, trackName);
                            activity.showMidiDetail(newTrack, false);
                        } else if (lineIndex < activity.seekGroup.getLineCount()) {
                            MixGroupView mixGroupView = activity.seekGroup.getMixGroupView();
                            Track targetTrack = activity.seekGroup.getMixLines().get(lineIndex);
                            PresetItem presetItem = InstrumentGroups.forGroup(presetKey.group);

                            mixGroupView.getClass();

                            // The edit step records the track, its title and its current type
                            // before the assignment after it replaces the type. Pushing the step
                            // after that line would record the new instrument instead of the old
                            // one.
                            EditItem editItem = new EditItem(17);
                            editItem.item = targetTrack;
                            editItem.title = targetTrack.title;
                            editItem.secondItem = targetTrack.getType();
                            mixGroupView.pushEditStep(ActionFactory.create(257, editItem));

                            targetTrack.type = new MixProgramRef(256, presetItem.iconRes, presetKey);

                            // Every segment is applied to the player again so that playback uses
                            // the new instrument reference rather than the one held before.
                            for (MixItemData item : (ArrayList<MixItemData>) targetTrack.segments) {
                                item.applyToPlayer();
                            }

                            // Lines are laid out again from the first one before the changed line
                            // is redrawn, so positions are correct before that line draws.
                            mixGroupView.relayoutLinesFrom(0);
                            mixGroupView.refreshLine(targetTrack);

                            // The piano panel is only set while MIDI detail is open; its chord
                            // labels follow the new instrument.
                            PianoPanelController pianoPanel = activity.midiDetailPage;
                            if (pianoPanel != null) {
                                pianoPanel.updateChordLabels();
                            }
                        }
                    }
                }
                break;

            case 1:
                ActivityResult result1 = (ActivityResult) arg;

                final int EMPTY_FLAG1 = TrackEditActivity.EMPTY_FLAG;
                activity.getClass();

                if (result1.getResultCode() == -1 && result1.getData() != null) {
                    // An id of -1 means no effect id came back, and nothing is added.
                    int fxId = result1.getData().getIntExtra("k_id", -1);

                    if (fxId != -1) {
                        EffectPanelBase currentPage = activity.currentPage;
                        if (currentPage != null) {
                            PresetPanel presetPanel = currentPage.popup;

                            // If the popup preset panel is showing, the effect goes into its
                            // chain. Otherwise it goes into the inline preset holder, which is
                            // checked only if the popup is not showing.
                            if (presetPanel != null && presetPanel.isShowing()) {
                                PresetPanel panel = currentPage.popup;
                                FxController currentFx = panel.host;
                                if (currentFx.currentFx != null) {
                                    FxConstants constants = ImageLoaderHolder.loader;
                                    EffectDescriptor descriptor = ImageLoaderHolder.findDescriptor(fxId);

                                    if (descriptor != null) {
                                        // Inserts right after the selected row, limited to the end
                                        // of the list. With 5 rows and row 2 selected the position
                                        // is 3. With row 4 selected it is 5, an append. With no
                                        // selection (-1) it is 0.
                                        int position = Math.min(panel.shortAdapter.getItemCount(), panel.shortAdapter.selectedPosition + 1);
                                        Effect effect = new Effect(descriptor);
                                        EffectSlot slot = new EffectSlot(descriptor, effect);

                                        EffectPreset preset = currentFx.currentFx;
                                        if (preset != null) {
                                            // The preset's effect list, the running engine and the
                                            // panel rows all get the effect at the same position.
                                            // This keeps their indexes in step for later edits.
                                            preset.effects.add(position, effect);

                                            SoundFxProcessor engine = currentFx.engine;
                                            SoundFX soundFx = engine.soundFx;
                                            if (soundFx != null) {
                                                // The engine insert happens only when the engine
                                                // exists and has its secondary params. apply() runs
                                                // either way to push the changed preset.
                                                if (engine.secondaryParams != null) {
                                                    soundFx.insert(position, effect.getType(), effect.params);
                                                }
                                            }
                                            currentFx.apply();
                                        }

                                        // Both adapters are told about the same single insertion
                                        // so their lists match effectRows.
                                        panel.effectRows.add(position, slot);
                                        panel.longAdapter.notifyItemInserted(position);

                                        SoundFxBeanShortAdapter shortAdapter = panel.shortAdapter;
                                        shortAdapter.notifyItemInserted(position);

                                        // Selection moves to the new row. The old and new
                                        // positions are both notified so each one redraws its
                                        // highlight. This is skipped when the position is already
                                        // selected.
                                        int previouslySelected = shortAdapter.selectedPosition;
                                        if (previouslySelected != position) {
                                            shortAdapter.notifyItemChanged(previouslySelected);
                                            shortAdapter.selectedPosition = position;
                                            shortAdapter.notifyItemChanged(position);
                                        }

                                        // Both lists scroll to the new effect so it is in view,
                                        // and refresh() then updates the rest of the panel.
                                        panel.shortList.scrollToPosition(position);
                                        panel.longList.scrollToPosition(position);
                                        panel.refresh();
                                    }
                                }
                            } else {
                                // The inline path runs only when the holder is attached and
                                // visible. It builds a new user preset that holds only this one
                                // effect, instead of changing the selected preset.
                                EffectPresetViewHolder presetHolder = currentPage.presetItem;
                                if (presetHolder != null && presetHolder.isAttachedVisible()) {
                                    FxConstants constants = ImageLoaderHolder.loader;
                                    EffectDescriptor descriptor = ImageLoaderHolder.findDescriptor(fxId);

                                    if (descriptor != null) {
                                        Context context = currentPage.activity;
                                        // Throws if the page has no activity, before any preset is
                                        // built.
                                        DensityUtils.checkNotNull(context, "context");

                                        EffectPreset newPreset = new EffectPreset("user", "", "by user", false, false, "custom_0",
                                                context.getString(R.string.mine));
                                        Effect newEffect = new Effect(descriptor);
                                        newPreset.effects.add(newEffect);

                                        presetHolder.getClass();

                                        String secondParam = "";
                                        // When the check on the new preset's remoteId holds, the
                                        // preset is placed at index 1 and the holder switches to
                                        // its list adapter. The selection and insert notices below
                                        // also use index 1.
                                        if (DensityUtils.areEqual(newPreset.remoteId, secondParam)) {
                                            presetHolder.presets.add(1, newPreset);
                                            presetHolder.presetAdapter = presetHolder.listAdapter;
                                        }

                                        EffectPresetAdapter adapter = presetHolder.presetAdapter;
                                        if (adapter != null) {
                                            adapter.updateSelection(1, null);
                                            presetHolder.presetAdapter.notifyItemInserted(1);
                                        }

                                        // The new preset is selected and its effect shown after
                                        // the adapter has been told about it.
                                        presetHolder.item.select(newPreset);
                                        presetHolder.refreshEffect();
                                        new com.unity3d.services.ads.operation.show.c_2(currentPage, 17).run();
                                    }
                                }
                            }
                        }
                    }
                }
                break;

            case 2:
                // For this launcher the result is a content URI. It goes to whichever preset
                // dialog is active, with the popup panel checked first, as in the effect branch.
                Uri uri = (Uri) arg;
                EffectPanelBase currentPage = activity.currentPage;

                if (currentPage != null) {
                    PresetPanel presetPanel = currentPage.popup;
                    if (presetPanel != null && presetPanel.isShowing()) {
                        PresetDialog callback = currentPage.popup.activeDialog;
                        if (callback != null) {
                            callback.onImageSelected(uri);
                        }
                    } else {
                        EffectPresetViewHolder presetHolder = currentPage.presetItem;
                        if (presetHolder != null && presetHolder.isAttachedVisible()) {
                            PresetDialog callback = currentPage.presetItem.callback;
                            if (callback != null) {
                                callback.onImageSelected(uri);
                            }
                        }
                    }
                }
                break;

            case 3:
                // The full result is routed the same way as the URI above: to the popup's active
                // dialog if the popup is showing, else to the inline holder's dialog. If no dialog
                // is open it is dropped.
                ActivityResult result3 = (ActivityResult) arg;
                EffectPanelBase currentPage2 = activity.currentPage;

                if (currentPage2 != null) {
                    PresetPanel presetPanel = currentPage2.popup;
                    if (presetPanel != null && presetPanel.isShowing()) {
                        PresetDialog callback = currentPage2.popup.activeDialog;
                        if (callback != null) {
                            callback.onPickResult(result3);
                        }
                    } else {
                        EffectPresetViewHolder presetHolder = currentPage2.presetItem;
                        if (presetHolder != null && presetHolder.isAttachedVisible()) {
                            PresetDialog callback = currentPage2.presetItem.callback;
                            if (callback != null) {
                                callback.onPickResult(result3);
                            }
                        }
                    }
                }
                break;

            case 4:
                // The map is keyed by permission name, and containsKey tells which request this
                // result answers, not whether it was granted. Grant state is checked again below.
                Map permissions = (Map) arg;

                final int EMPTY_FLAG4 = TrackEditActivity.EMPTY_FLAG;
                activity.getClass();

                if (permissions.containsKey("android.permission.POST_NOTIFICATIONS")) {
                    MixLineHolder detailPage = activity.trackDetailPage;
                    if (detailPage != null) {
                        RecordController recordController = detailPage.recorderItem;
                        if (recordController != null) {
                            AppCompatActivity ctx = recordController.activity;

                            // The notification setting is read from the system rather than from
                            // the map. If it is off, the request is made again with code 10 unless
                            // a rationale should be shown. If it is on, recording starts.
                            if (ctx == null || !NotificationManagerCompat.from(ctx).areNotificationsEnabled()) {
                                AudioPermissionState audioState = AudioStateHolder.state;
                                String[] perms = { "android.permission.POST_NOTIFICATIONS" };
                                audioState.getClass();

                                if (!PermissionHelper.shouldShowRationale(ctx, perms)) {
                                    PermissionHelper.requestPermissions(ctx, perms, 10);
                                }
                            } else {
                                recordController.requestRecording();
                            }
                        }
                    }
                } else {
                    // Any result without the notification key is treated as the record-audio
                    // request.
                    String[] perms = { "android.permission.RECORD_AUDIO" };

                    if (PermissionHelper.hasPermissions(activity, perms)) {
                        MixLineHolder detailPage = activity.trackDetailPage;
                        if (detailPage != null) {
                            RecordController recordController = detailPage.recorderItem;
                            if (recordController != null) {
                                String[] recordPerms = { "android.permission.RECORD_AUDIO" };

                                // The recorder checks the permission again against its own
                                // activity before it starts recording.
                                if (PermissionHelper.hasPermissions(recordController.activity, recordPerms)) {
                                    recordController.requestRecording();
                                }
                            }
                        }
                    } else {
                        AudioPermissionState audioState = AudioStateHolder.state;
                        String[] perms2 = { "android.permission.RECORD_AUDIO" };
                        audioState.getClass();

                        // With recording still denied and no rationale to show, the user is sent
                        // to the app's settings screen through settingsLauncher. If a rationale is
                        // due, nothing happens here.
                        if (!PermissionHelper.shouldShowRationale(activity, perms2)) {
                            activity.settingsLauncher.launch(PermissionHelper.settingsIntent(activity));
                        }
                    }
                }
                break;

            default:
                ActivityResult result5 = (ActivityResult) arg;

                final int EMPTY_FLAG5 = TrackEditActivity.EMPTY_FLAG;
                activity.getClass();

                if (result5.getResultCode() == -1 && result5.getData() != null) {
                    // The data is a JSON array in which each object describes one track. An empty
                    // or missing string skips the import.
                    String json = result5.getData().getStringExtra("k_data");
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONArray array = new JSONArray(json);
                            ArrayList mediaList = new ArrayList();
                            ArrayList trackList = new ArrayList(array.length());

                            for (int i = 0; i < array.length(); i++) {
                                // Each imported track gets a new random id and starts unmuted,
                                // enabled and not solo, so it cannot share an id with existing
                                // lines and plays right away.
                                Track newTrack = new Track(activity, null, array.getJSONObject(i));
                                newTrack.trackId = UUID.randomUUID().toString();
                                newTrack.muted = false;
                                newTrack.setEnabled(true);
                                newTrack.solo = false;

                                trackList.add(newTrack);

                                // Each segment gets a new id and tempo 0. It also adds a MediaItem
                                // for its source path and total duration, so the media list holds
                                // one entry per segment across all tracks.
                                for (MixItemData item : (ArrayList<MixItemData>) newTrack.segments) {
                                    item.generateId();
                                    item.setTempo(0);
                                    MediaItem media = new MediaItem(item.sourcePath);
                                    media.duration = item.totalDuration;
                                    mediaList.add(media);
                                }
                            }

                            // Tracks are handed over only after the whole array parses. A bad
                            // object throws before this line, and the catch drops the whole
                            // import, so no tracks are added.
                            activity.importTracks(trackList, mediaList);
                        } catch (Exception ignore) {
                        }
                    }
                }
                break;
        }
    }
}
