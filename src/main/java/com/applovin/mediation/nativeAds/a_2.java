/*
 * Routes clicks for many unrelated screens through one listener. The constructor stores a target
 * object and an integer kind, and onClick switches on that kind, casts the target to the type that
 * kind expects and acts on it. Most kinds close or go back from an activity, fragment or panel.
 * Others toggle a latency test, change list selections, open screens by route key, show a dropdown
 * or bottom sheet, or start an incentive ad. Both fields are final, so each instance handles one
 * kind for its whole life, and a target of the wrong type for its kind fails with
 * ClassCastException on the first click.
 */
package com.applovin.mediation.nativeAds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdConfig;
import analytics.Analytics;
import app.audio.LatencyTester;
import media.PermissionHelper;
import callback.SheetDismissListener;
import config.ConfigHolder;
import app.audio.ui.LatencyTestDialog;
import app.audio.ui.RenameDialog;
import app.mix.EditHost;
import app.mix.Track;
import app.preset.ui.AddMediaClickListener;
import app.preset.ui.EffectPanelBase;
import app.preset.ui.EffectRowView;
import app.preset.ui.MixLineHolder;
import app.preset.ui.PresetPanel;
import app.preset.ui.RecordController;
import app.music.task.AppBootstrap;
import widget.ClickHandler;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dorvirix.billing.ProSubActivity;

import editor.EditorCallbacks;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.BaseListAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog.AudioTagDialog;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog.IncentiveAdDialog;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.AboutTranslationActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.HomeActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.ManagerTagActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.ProgramGroupsActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.ProgramsActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.ResultActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SearchActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SelectSoundFxActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SelectTrackAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SettingActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.HomeProjectFragment;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSeekGroupView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.SelectTracksVM;

/**
 * Kinds 0 to 25 have their own branch; any other value, 26 included, falls to the default branch
 * that opens the add-track sheet.
 */
public final class a_2 implements View.OnClickListener {
    /**
     * Selects the branch in onClick and is fixed at construction.
     */
    public final int a;
    /**
     * Target of the click; its required type depends on a, for example an AudioTagDialog for kind
     * 5, or either a Fragment or a PresetPanel for kind 23.
     */
    public final Object b;

    /**
     * Arguments come target first and kind second, the reverse of the field order.
     */
    public a_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.a) {
            case 0:
                MaxNativeAdView.b((MaxNativeAd) this.b, view);
                return;
            case 1:
                // Kind 1 handles no click: it always throws, so any click on a view holding a
                // kind-1 instance ends in this exception.
                throw new IllegalStateException("MaterialDatePicker's own click listener");
            case 2:
                ((ClickHandler) this.b).handle();
                return;
            case 3:
                ProSubActivity proSubActivity = (ProSubActivity) this.b;
                // reading the static field initializes the class
                int proSubInit = ProSubActivity.UNUSED_FLAG;
                proSubActivity.onBackPressed();
                return;
            case 4:
                BaseListAdapter listAdapter = (BaseListAdapter) this.b;
                // The row's ViewHolder is looked up under the tag_view_holder key; views without
                // one are ignored.
                Object viewTag = view.getTag(R.id.tag_view_holder);
                if (viewTag instanceof RecyclerView.ViewHolder) {
                    RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) viewTag;
                    int position = viewHolder.getBindingAdapterPosition();
                    // A position of -1 means the holder is no longer bound. The upper bound drops
                    // a stale position after the list shrank; for example, position 5 with 5 items
                    // is ignored.
                    if (position != -1 && position < listAdapter.getItemCount()) {
                        listAdapter.dispatchItemClick(view, viewHolder, position, listAdapter.getItem(position));
                        return;
                    }
                    return;
                }
                return;
            case 5:
                AudioTagDialog tagDialog = (AudioTagDialog) this.b;
                // The clicked view's plain tag must be a String or null; any other type throws
                // ClassCastException.
                tagDialog.selectTag((String) view.getTag());
                return;
            case 6:
                Context context = (Activity) this.b;
                // Starts the intent DensityUtils builds for the "tags" key, with the activity as
                // context.
                context.startActivity(DensityUtils.buildIntent(context, "tags"));
                return;
            case 7:
                IncentiveAdDialog adDialog = (IncentiveAdDialog) this.b;
                Function0 adGate = adDialog.adGate;
                // A null adGate allows the ad. A gate returning false stops here before the
                // loading state is set, so nothing changes on screen.
                if (adGate != null && !((Boolean) adGate.invoke()).booleanValue()) {
                    return;
                }
                adDialog.setLoadingState(true);
                EditorCallbacks editorCallbacks = AdConfig.sdk;
                androidx.appcompat.app.AppCompatActivity activity = adDialog.activity;
                SheetDismissListener sheetDismissListener = new SheetDismissListener(adDialog, 1);
                // Throws NullPointerException when AdConfig.sdk is null, before the static load
                // call is made.
                editorCallbacks.getClass();
                // The call is static, so the instance above only serves that null check.
                EditorCallbacks.loadAndShowInContainer(null, activity, adDialog, "incentive", sheetDismissListener);
                return;
            case 8:
                LatencyTestDialog latencyDialog = (LatencyTestDialog) this.b;
                // The same button starts and stops the test, and testing decides which.
                if (latencyDialog.testing) {
                    latencyDialog.testing = false;
                    latencyDialog.testingView.setVisibility(4);
                    latencyDialog.idleView.setVisibility(0);
                    latencyDialog.statusText.setText(R.string.prepare_test);
                    // A savedVolume of -1 means no volume was changed. Restoring sets it back to
                    // -1 so a second stop does not restore again.
                    if (latencyDialog.savedVolume != -1) {
                        // Stream 4 is AudioManager.STREAM_ALARM; flags 0 means no volume UI or
                        // sound on change.
                        latencyDialog.audioManager.setStreamVolume(4, latencyDialog.savedVolume, 0);
                        latencyDialog.savedVolume = -1;
                    }
                    LatencyTester latencyTester = latencyDialog.audioLatencyTester;
                    if (latencyTester != null) {
                        latencyTester.stop();
                        return;
                    } else {
                        // The throw null after the helper guarantees this path never falls
                        // through, even if the helper returns.
                        DensityUtils.throwUninitialized("audioLatencyTester");
                        throw null;
                    }
                }
                // Starting needs RECORD_AUDIO; without it the code either asks for it or opens the
                // app settings.
                String[] permissions = {"android.permission.RECORD_AUDIO"};
                Activity testActivity = latencyDialog.activity;
                if (PermissionHelper.hasPermissions(testActivity, permissions)) {
                    latencyDialog.testing = true;
                    latencyDialog.testingView.setVisibility(0);
                    latencyDialog.idleView.setVisibility(4);
                    latencyDialog.statusText.setText(R.string.test_txt);
                    // Only a start with no saved volume records the user's level, so repeated
                    // starts keep the original. The alarm stream is then set to half its maximum,
                    // truncated; for example, a maximum of 7 gives (int) 3.5 = 3.
                    if (latencyDialog.savedVolume == -1) {
                        AudioManager audioManager = latencyDialog.audioManager;
                        int streamMaxVolume = audioManager.getStreamMaxVolume(4);
                        latencyDialog.savedVolume = audioManager.getStreamVolume(4);
                        audioManager.setStreamVolume(4, (int) (streamMaxVolume * 0.5d), 0);
                    }
                    // The counters are reset on every start so a new test does not inherit the
                    // previous run's state.
                    latencyDialog.remainingTrials = 2;
                    latencyDialog.retryCount = 3;
                    latencyDialog.minLatencyMs = 10000;
                    LatencyTester latencyTester = latencyDialog.audioLatencyTester;
                    if (latencyTester != null) {
                        latencyTester.start();
                        return;
                    } else {
                        DensityUtils.throwUninitialized("audioLatencyTester");
                        throw null;
                    }
                } else if (latencyDialog.permissionRequests == 0 || PermissionHelper.shouldShowRationale(testActivity, new String[]{"android.permission.RECORD_AUDIO"})) {
                    // Counted before the request, so the zero check passes only on the first
                    // attempt.
                    latencyDialog.permissionRequests++;
                    PermissionHelper.requestPermissions(testActivity, new String[]{"android.permission.RECORD_AUDIO"}, 0);
                    return;
                } else {
                    testActivity.startActivity(PermissionHelper.settingsIntent(testActivity));
                    return;
                }
            case 9:
                RenameDialog renameDialog = (RenameDialog) this.b;
                renameDialog.nameEdit.setText("");
                return;
            case 10:
                AboutTranslationActivity aboutActivity = (AboutTranslationActivity) this.b;
                int aboutInit = AboutTranslationActivity.CLASS_INIT;
                aboutActivity.finish();
                return;
            case 11:
                HomeActivity homeActivity = (HomeActivity) this.b;
                int homeInit = HomeActivity.CLASS_INIT;
                // Kind 11 only logs the "HomePop" event with the activity as context.
                Analytics.log(homeActivity, "HomePop");
                return;
            case 12:
                ManagerTagActivity managerTagActivity = (ManagerTagActivity) this.b;
                int managerTagInit = ManagerTagActivity.CLASS_INIT;
                managerTagActivity.onBackPressed();
                return;
            case 13:
                ProgramGroupsActivity programGroupsActivity = (ProgramGroupsActivity) this.b;
                int programGroupsInit = ProgramGroupsActivity.CLASS_INIT;
                // Goes through the back dispatcher so registered back callbacks run, unlike kinds
                // 3, 12 and 15, which call onBackPressed directly.
                programGroupsActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 14:
                ProgramsActivity programsActivity = (ProgramsActivity) this.b;
                int programsInit = ProgramsActivity.CLASS_INIT;
                programsActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 15:
                ResultActivity resultActivity = (ResultActivity) this.b;
                int resultInit = ResultActivity.CLASS_INIT;
                resultActivity.onBackPressed();
                return;
            case 16:
                SearchActivity searchActivity = (SearchActivity) this.b;
                int searchInit = SearchActivity.INITIAL_VALUE;
                searchActivity.finish();
                return;
            case 17:
                SelectSoundFxActivity soundFxActivity = (SelectSoundFxActivity) this.b;
                int soundFxInit = SelectSoundFxActivity.INITIAL_VALUE;
                soundFxActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 18:
                SelectTrackAdapter trackAdapter = (SelectTrackAdapter) this.b;
                Object trackTag = view.getTag();
                // Rows whose tag is not a Track are ignored.
                if (trackTag instanceof Track) {
                    SelectTracksVM viewModel = trackAdapter.viewModel;
                    Track track = (Track) trackTag;
                    // Membership is decided by trackId in selectedIds, while trackList holds the
                    // Track objects; each branch updates both so they stay in step.
                    boolean contains = viewModel.selectedIds.contains(track.trackId);
                    SelectTracksVM selectViewModel = trackAdapter.viewModel;
                    if (contains) {
                        selectViewModel.selectedIds.remove(track.trackId);
                        ArrayList selectedTracks = selectViewModel.trackList;
                        // ArrayList.remove uses equals, so this removes the first entry equal to
                        // the tagged Track.
                        selectedTracks.remove(track);
                        // The same list instance is posted, so observers receive the mutated list;
                        // postValue may be called off the main thread.
                        selectViewModel.trackLive.postValue(selectedTracks);
                        view.setSelected(false);
                    } else if (trackAdapter.checkable) {
                        DensityUtils.showToast(view.getContext(), 2131886113);
                    } else {
                        selectViewModel.selectedIds.add(track.trackId);
                        ArrayList selectedTracks = selectViewModel.trackList;
                        selectedTracks.add(track);
                        selectViewModel.trackLive.postValue(selectedTracks);
                        view.setSelected(true);
                    }
                    return;
                }
                return;
            case 19:
                SettingActivity settingActivity = (SettingActivity) this.b;
                settingActivity.finish();
                return;
            case 20:
                RecordController recordController = ((MixLineHolder) this.b).recorderItem;
                // A holder without a recorder ignores the click.
                if (recordController != null) {
                    recordController.requestRecording();
                    return;
                }
                return;
            case 21:
                ConfigHolder configHolder = (ConfigHolder) this.b;
                // Mode 1 makes the TextViews a single-choice group: the previous choice is
                // cleared, and the clicked view, which must be a TextView, becomes the remembered
                // one. Any other mode only refreshes.
                switch (configHolder.mode) {
                    case 1:
                        TextView textView = (TextView) configHolder.secondSelected;
                        if (textView != null) {
                            textView.setSelected(false);
                        }
                        view.setSelected(true);
                        configHolder.secondSelected = (TextView) view;
                        return;
                    default:
                        configHolder.refresh();
                        return;
                }
            case 22:
                ((PopupWindow) ((EffectRowView) this.b).valuePicker.popup).showAsDropDown(view);
                return;
            case 23:
                // Kind 23 accepts two target types. A Fragment target goes back through its host
                // activity, and requireActivity throws IllegalStateException if the fragment is
                // detached.
                if (this.b instanceof Fragment) {
                    ((Fragment) this.b).requireActivity().getOnBackPressedDispatcher().onBackPressed();
                    return;
                }
                ((PresetPanel) this.b).activity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 24:
                ((EffectPanelBase) this.b).createPanel();
                return;
            case 25:
                HomeProjectFragment fragment = (HomeProjectFragment) this.b;
                int homeProjectInit = HomeProjectFragment.DEFAULT_STATE;
                // requireActivity throws IllegalStateException if the fragment is detached when
                // the click arrives.
                Context requireActivity = fragment.requireActivity();
                Intent searchIntent = DensityUtils.buildIntent(requireActivity, "search");
                searchIntent.putExtra("k_index", 0);
                requireActivity.startActivity(searchIntent);
                return;
            default:
                MixSeekGroupView seekGroupView = (MixSeekGroupView) this.b;
                EditHost dataStateListener = seekGroupView.dataStateListener;
                // With no listener the click does nothing. A listener that is not a
                // TrackEditActivity throws ClassCastException.
                if (dataStateListener != null) {
                    TrackEditActivity trackEditActivity = (TrackEditActivity) dataStateListener;
                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(trackEditActivity);
                    View inflate = LayoutInflater.from(trackEditActivity).inflate(R.layout.dialog_add_track, null);
                    // One listener instance serves all six buttons, cancel included, and is given
                    // the sheet.
                    AddMediaClickListener addMediaClickListener = new AddMediaClickListener(trackEditActivity, bottomSheetDialog, 0);
                    inflate.findViewById(2131297308).setOnClickListener(addMediaClickListener);
                    inflate.findViewById(2131297275).setOnClickListener(addMediaClickListener);
                    inflate.findViewById(2131296689).setOnClickListener(addMediaClickListener);
                    inflate.findViewById(2131296987).setOnClickListener(addMediaClickListener);
                    inflate.findViewById(2131297162).setOnClickListener(addMediaClickListener);
                    inflate.findViewById(R.id.cancel).setOnClickListener(addMediaClickListener);
                    bottomSheetDialog.setContentView(inflate);
                    // The peek height is 1920 pixels.
                    bottomSheetDialog.getBehavior().setPeekHeight(1920);
                    bottomSheetDialog.show();
                    // The event is logged only after the sheet has been built and shown.
                    AppBootstrap.syncLock.logEvent("DIG", "新增轨道", trackEditActivity.getClass());
                    return;
                }
                return;
        }
    }
}
