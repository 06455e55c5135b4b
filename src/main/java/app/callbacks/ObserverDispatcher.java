/*
 * Routes each value emitted by a LiveData to one of many screens, view models, adapters or views,
 * choosing the handler by the integer kind fixed at construction. The target is cast to the type
 * that kind expects, and the value is cast to that kind's payload, so a mismatched pairing throws
 * ClassCastException on the first change. Most branches push the value into adapters or views, but
 * some also change state held on the target, such as retry counters, the current preview track or
 * preset effect lists, or post follow-up values to other LiveData. Every kind outside 0 to 22
 * reaches the stem-type branch in default.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.dorvirix.billing.BaseSubActivity;
import com.dorvirix.billing.ManageProfessionalActivity;
import com.dorvirix.billing.ProSubActivity;
import com.dorvirix.mediation.sdk.distribution.PostState;
import com.welnedor.soundfx.SoundFX;

import events.EventTracker;
import event.EventBuilder;
import app.soundfx.model.Effect;
import app.soundfx.model.EffectDescriptor;
import app.mix.FxController;
import app.preset.data.FxConstants;
import purchase.PurchaseDetails;
import model.StemTypeInfo;
import l2.HostPingCache;
import download.FileUtils;
import app.preset.ui.EffectPresetViewHolder;
import app.preset.ui.PresetPanel;
import n2.ConsentFormCallback;
import consent.ConsentHolder;
import app.soundfx.session.SoundFxProcessor;
import app.music.task.AppStateHolder;
import app.music.task.TagStore;
import analytics.AnalyticsHolder;
import request.EventRequestBuilder;
import app.stem.model.AudioFile;
import app.stem.model.MediaItem;
import app.soundfx.model.EffectPreset;
import app.soundfx.model.EffectSlot;
import app.preset.data.ImageLoaderHolder;
import app.soundfx.model.PresetCollection;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import v4.DensityUtils;

import app.splash.AudioPreviewSliderListener;
import app.splash.AudioPreviewSliderTouchListener;
import app.splash.SplashTask;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.CheckAbleAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.EffectPresetAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.ManagerTagAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.StudioItemAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog.AudioTagDialog;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.AudioPreviewActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.BaseActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.HomeActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.ManagerTagActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.ProgramGroupsActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.ProgramsActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SelectMediaActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SelectSoundFxActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SplashActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.HomeStudioFragment;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.SelectMediaFragment;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.SelectStudioMediaFragment;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.RecordingDelayView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.AudioPreviewVM;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.HomeStudioVM;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.SelectStemTypeVM;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public final class ObserverDispatcher implements Observer {

    /**
     * Selects the branch in onChanged. Values 0 to 22 have their own cases, and any other value,
     * including a negative one, runs the default branch.
     */
    public final int kind;
    /**
     * Receiver of every update. Its runtime type must match what the branch for kind casts it to.
     */
    public final Object target;

    public ObserverDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        int which = kind;
        Object owner = target;
        switch (which) {
            case 0: {
                BaseSubActivity baseSubActivity = (BaseSubActivity) owner;
                // Unboxing means a null emission throws NullPointerException here instead of
                // counting as a failed connection.
                boolean connected = (Boolean) value;
                int defaultFlag = BaseSubActivity.DEFAULT_FLAG;
                // Has no effect except to throw NullPointerException when the target is null.
                baseSubActivity.getClass();
                if (connected) {
                    baseSubActivity.billingHelper.onConnected();
                    return;
                }
                // spanCount serves as the remaining reconnect budget. With spanCount 2, two false
                // emissions each start a reconnect, and the third reports failure without
                // retrying.
                int retriesLeft = baseSubActivity.spanCount;
                if (retriesLeft <= 0) {
                    baseSubActivity.billingHelper.onConnectFailed(false);
                    return;
                }
                // The counter is decremented before connect() runs, so a connect call that emits
                // false again synchronously still sees the reduced budget.
                baseSubActivity.spanCount = retriesLeft - 1;
                baseSubActivity.viewModel.connect();
                return;
            }
            case 1: {
                ManageProfessionalActivity manageProfessionalActivity = (ManageProfessionalActivity) owner;
                PurchaseDetails purchaseDetails = (PurchaseDetails) value;
                int requestFlag = ManageProfessionalActivity.REQUEST_FLAG;
                manageProfessionalActivity.getClass();
                // A null purchase leaves the price view unchanged.
                if (purchaseDetails != null) {
                    int state = purchaseDetails.state;
                    // State 1 shows the expiry date. State 2 and every other state each show a
                    // different fixed string resource.
                    if (state != 1) {
                        if (state != 2) {
                            manageProfessionalActivity.priceView.setText(2131886332);
                            return;
                        } else {
                            manageProfessionalActivity.priceView.setText(2131886308);
                            return;
                        }
                    }
                    // Formats expiryTime, read as epoch milliseconds, in the device's default
                    // locale date style.
                    String format = DateFormat.getDateInstance().format(new Date(purchaseDetails.expiryTime));
                    manageProfessionalActivity.priceView.setText(format);
                    return;
                }
                return;
            }
            case 2: {
                Toolbar toolbar = (Toolbar) owner;
                Integer topMargin = (Integer) value;
                int unusedFlag = ProSubActivity.UNUSED_FLAG;
                ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                // The margin is applied only when the toolbar's parent is a ConstraintLayout. Any
                // other parent ignores the value.
                if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) layoutParams;
                    constraintParams.topMargin = topMargin;
                    // Parameters are set again because editing the existing LayoutParams object
                    // alone does not request a new layout.
                    toolbar.setLayoutParams(constraintParams);
                    return;
                }
                return;
            }
            case 3: {
                AppCompatActivity appCompatActivity = (AppCompatActivity) owner;
                Boolean showConsent = (Boolean) value;
                ConsentInformation consentInformation = ConsentHolder.consentInformation;
                // The consent library shows a form only when it decides one is required, so true
                // means "check", not "always show". A false emission does nothing.
                if (showConsent.booleanValue()) {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(appCompatActivity, new ConsentFormCallback(1));
                    return;
                }
                return;
            }
            case 4: {
                AudioTagDialog audioTagDialog = (AudioTagDialog) owner;
                List tags = (List) value;
                // The emitted list is ignored. The dialog reloads its tags itself.
                audioTagDialog.refreshTags();
                return;
            }
            case 5:
                ((RecordingDelayView) owner).setDelayMs(((Integer) value).intValue());
                return;
            case 6: {
                AudioPreviewActivity audioPreviewActivity = (AudioPreviewActivity) owner;
                MediaItem mediaItem = (MediaItem) value;
                // A null item closes the preview screen, because there is nothing to play.
                if (mediaItem == null) {
                    int unusedFlag = AudioPreviewActivity.UNUSED_FLAG;
                    audioPreviewActivity.finish();
                    return;
                }
                audioPreviewActivity.currentItem = mediaItem;
                String str = mediaItem.path;
                // Paths that start with "http" count as remote, which also covers "https".
                audioPreviewActivity.isRemote = str.startsWith("http");
                long duration = mediaItem.getDuration();
                // A zero or negative duration closes the screen, because the slider range below
                // would be empty.
                if (duration <= 0) {
                    audioPreviewActivity.finish();
                    return;
                }
                // The player is prepared only while playerPrepared is false, so a later emission
                // of the same item does not restart playback.
                if (!audioPreviewActivity.playerPrepared) {
                    audioPreviewActivity.player.prepare(str, duration);
                }
                String stringExtra = audioPreviewActivity.getIntent().getStringExtra("k_title");
                // A non-empty "k_title" extra wins. Otherwise the file's base name from the path
                // is used as the title.
                audioPreviewActivity.titleView.setText(TextUtils.isEmpty(stringExtra) ? FileUtils.getBaseName(str) : stringExtra);
                // Selecting the TextView lets a marquee-ellipsized title scroll.
                audioPreviewActivity.titleView.setSelected(true);
                audioPreviewActivity.slider.addOnSliderTouchListener(new AudioPreviewSliderTouchListener(audioPreviewActivity));
                audioPreviewActivity.slider.addOnChangeListener(new AudioPreviewSliderListener(audioPreviewActivity));
                // The slider spans 0 to the duration in the same units as the duration, starting
                // at 0 to match the 0 position text.
                audioPreviewActivity.slider.setValueFrom(0.0f);
                audioPreviewActivity.slider.setValueTo((float) duration);
                audioPreviewActivity.slider.setValue(0.0f);
                audioPreviewActivity.positionView.setText(DensityUtils.formatTime(0L));
                audioPreviewActivity.durationView.setText(DensityUtils.formatTime(duration));
                return;
            }
            case 7: {
                HomeActivity homeActivity = (HomeActivity) owner;
                Boolean granted = (Boolean) value;
                int unusedFlag = HomeActivity.UNUSED_FLAG;
                homeActivity.getClass();
                // Permissions are requested again only on a false emission. A true emission needs
                // no action.
                if (!granted.booleanValue()) {
                    homeActivity.requestPermissions();
                    return;
                }
                return;
            }
            case 8: {
                ManagerTagActivity managerTagActivity = (ManagerTagActivity) owner;
                List tagList = (List) value;
                int unusedFlag = ManagerTagActivity.UNUSED_FLAG;
                managerTagActivity.getClass();
                // The empty placeholder is inflated from its ViewStub only the first time the list
                // is empty, then cached and shown or hidden on later emissions.
                if (tagList.size() == 0) {
                    if (managerTagActivity.emptyView == null) {
                        managerTagActivity.emptyView = ((ViewStub) managerTagActivity.findViewById(R.id.empty_view)).inflate();
                    }
                    managerTagActivity.emptyView.setVisibility(0);
                } else {
                    View view = managerTagActivity.emptyView;
                    if (view != null) {
                        view.setVisibility(8);
                    }
                }
                managerTagActivity.tagAdapter.submitList(tagList);
                ManagerTagAdapter managerTagAdapter = managerTagActivity.tagAdapter;
                // Marks every current row as changed, so rows rebind even when the list diff
                // treats them as unchanged.
                managerTagAdapter.notifyItemRangeChanged(0, managerTagAdapter.getItemCount());
                return;
            }
            case 9: {
                ProgramGroupsActivity programGroupsActivity = (ProgramGroupsActivity) owner;
                List groups = (List) value;
                // Both adapters receive the same group list, so titles and group content stay in
                // step.
                programGroupsActivity.groupTitleAdapter.submitList(groups);
                programGroupsActivity.groupAdapter.submitList(groups);
                programGroupsActivity.findViewById(R.id.loading_view).setVisibility(8);
                // Launching from "k_midi_id" happens at most once, because the flag is cleared
                // before the extra is read, even when the extra is empty.
                if (programGroupsActivity.pendingMidiLaunch) {
                    programGroupsActivity.pendingMidiLaunch = false;
                    String midiId = programGroupsActivity.getIntent().getStringExtra("k_midi_id");
                    if (!TextUtils.isEmpty(midiId)) {
                        // Opens the "programs" page and passes the midi id under "k_title" for the
                        // programs screen.
                        Intent intent = DensityUtils.createPageIntent(programGroupsActivity, "programs");
                        intent.putExtra("k_title", midiId);
                        programGroupsActivity.programsLauncher.launch(intent);
                        return;
                    }
                    return;
                }
                return;
            }
            case 10:
                ((ProgramsActivity) owner).programAdapter.submitList((List) value);
                return;
            case 11:
                SelectMediaActivity selectMediaActivity = (SelectMediaActivity) owner;
                List selected = (List) value;
                TextView textView = selectMediaActivity.confirmText;
                // The confirm control is marked selected only while at least one item is chosen.
                // Null counts as nothing chosen.
                textView.setSelected(selected != null && !selected.isEmpty());
                return;
            case 12:
                SelectSoundFxActivity selectSoundFxActivity = (SelectSoundFxActivity) owner;
                List soundFxList = (List) value;
                selectSoundFxActivity.soundFxAdapter.submitList(soundFxList);
                return;
            case 13: {
                SplashActivity splashActivity = (SplashActivity) owner;
                PostState postState = (PostState) value;
                int zeroValue = SplashActivity.ZERO_VALUE;
                splashActivity.getClass();
                // Ad state codes are compared as given: 2 and 4 log load results, 34 cancels
                // pending work, 66 and 1058 advance at once, and any other code is ignored.
                int state = postState.state;
                Handler handler = splashActivity.handler;
                SplashTask splashTask = splashActivity.nextTaskRunnable;
                if (state == 2) {
                    // Elapsed time is measured from pausedAt using uptimeMillis, which does not
                    // advance during deep sleep.
                    long uptimeMillis = SystemClock.uptimeMillis() - splashActivity.pausedAt;
                    EventTracker eventTracker = AnalyticsHolder.tracker;
                    EventRequestBuilder eventRequestBuilder = new EventRequestBuilder();
                    eventRequestBuilder.putParam("func_id", "splash_ad_load_success");
                    EventBuilder result = eventRequestBuilder.setResult(true);
                    // Seconds are rounded, then reported twice, capped at 15 and at 60. For 7.6 s
                    // both values are 8. For 20.4 s they are 15 and 20. For 75 s they are 15 and
                    // 60.
                    float seconds = uptimeMillis / 1000.0f;
                    result.putNumber(Math.min(15, Math.round(seconds)), "grp_", "elapsed_time");
                    result.putNumber(Math.min(60, Math.round(seconds)), "calc_46_", "elapsed_time");
                    eventTracker.track(result.build());
                    // After a successful load, the next task is rescheduled to run 3000 ms later,
                    // but only if it has not already run and the activity is still alive.
                    if (!splashActivity.nextTaskRan && !splashActivity.isFinishing() && !splashActivity.isDestroyed()) {
                        // Passing null clears every pending runnable and message on this handler,
                        // not only splashTask.
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(splashTask, 3000L);
                        return;
                    }
                    return;
                }
                if (state == 4) {
                    // On failure the next step is scheduled first, so logging below cannot hold up
                    // leaving the splash screen.
                    splashActivity.scheduleNextTask();
                    long uptimeMillis2 = SystemClock.uptimeMillis() - splashActivity.pausedAt;
                    int cause = postState.code;
                    EventTracker eventTracker2 = AnalyticsHolder.tracker;
                    EventRequestBuilder eventRequestBuilder2 = new EventRequestBuilder();
                    eventRequestBuilder2.putParam("func_id", "splash_ad_load_failure");
                    EventBuilder result2 = eventRequestBuilder2.setResult(true);
                    result2.putNumber(cause, "grp_", "cause");
                    float seconds2 = uptimeMillis2 / 1000.0f;
                    result2.putNumber(Math.min(15, Math.round(seconds2)), "grp_", "elapsed_time");
                    result2.putNumber(Math.min(60, Math.round(seconds2)), "calc_46_", "elapsed_time");
                    Context context = AppStateHolder.state.getContext();
                    boolean playStoreInstalled = false;
                    try {
                        // getPackageInfo throws when the package is missing. The exception is
                        // caught and printed, and the flag stays false.
                        if (context.getPackageManager().getPackageInfo("com.android.vending", 0) != null) {
                            playStoreInstalled = true;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    result2.addString("grp_", "googleplay_installed", String.valueOf(playStoreInstalled));
                    LinkedHashMap hosts = HostPingCache.hosts;
                    // Each value comes from the cached ping map. A host with no entry is reported
                    // as the string "null".
                    result2.addString("", "ping_googleads", String.valueOf(hosts.get("googleads.g.doubleclick.net")));
                    result2.addString("", "ping_google", String.valueOf(hosts.get("www.google.com")));
                    result2.addString("", "ping_admob", String.valueOf(hosts.get("www.admob.com")));
                    eventTracker2.track(result2.build());
                    return;
                }
                if (state == 34) {
                    // Drops all pending callbacks, including a splashTask posted earlier.
                    handler.removeCallbacksAndMessages(null);
                    return;
                } else {
                    if (state == 66 || state == 1058) {
                        // Runs the next task on the handler's next loop pass instead of after a
                        // delay.
                        handler.post(splashTask);
                        return;
                    }
                    return;
                }
            }
            case 14: {
                PresetPanel presetPanel = (PresetPanel) owner;
                List changedEffects = (List) value;
                presetPanel.getClass();
                // Rows are rebuilt from scratch on each emission. The emitted list itself is not
                // read.
                presetPanel.effectRows = new ArrayList();
                int index = 0;
                // after a removal the index stays, so the next entry is read at the same position
                while (index < presetPanel.originalPreset.effects.size()) {
                    Effect effect = (Effect) presetPanel.originalPreset.effects.get(index);
                    FxConstants constants = ImageLoaderHolder.loader;
                    // An effect whose type has no known descriptor is dropped from the preset
                    // instead of getting a row.
                    EffectDescriptor descriptor = ImageLoaderHolder.findDescriptor(effect.getType());
                    if (descriptor == null) {
                        FxController fxController = presetPanel.host;
                        EffectPreset effectPreset = fxController.currentFx;
                        if (effectPreset != null) {
                            // The index does not advance after this removal, so the loop moves on
                            // only when this removal shrinks the list read at the top of the loop.
                            // That requires currentFx to be non-null and its effects to be the
                            // list being walked.
                            Effect removed = (Effect) effectPreset.effects.remove(index);
                            SoundFX soundFX = fxController.engine.soundFx;
                            // The native chain is edited only when both the engine and its
                            // secondaryParams exist. The Java list is updated either way.
                            if (soundFX != null && fxController.engine.secondaryParams != null) {
                                soundFX.remove(soundFX.nativeHandle, index);
                            }
                            fxController.notifyChanged();
                        }
                    } else {
                        EffectSlot effectSlot = new EffectSlot(descriptor, effect);
                        // When normalize() reports true, the effect at the same index in currentFx
                        // is re-sent to the native chain with its enabled flag and params, keeping
                        // the engine in step.
                        if (effectSlot.normalize()) {
                            FxController fxController2 = presetPanel.host;
                            EffectPreset effectPreset2 = fxController2.currentFx;
                            if (effectPreset2 != null) {
                                Effect effect3 = (Effect) effectPreset2.effects.get(index);
                                SoundFxProcessor soundFxProcessor = fxController2.engine;
                                SoundFX soundFX2 = soundFxProcessor.soundFx;
                                if (soundFX2 != null && fxController2.engine.secondaryParams != null) {
                                    soundFX2.update(index, effect3.enabled, effect3.params);
                                }
                                fxController2.notifyChanged();
                            }
                        }
                        presetPanel.effectRows.add(effectSlot);
                        // The index advances only for kept effects, so rows line up with the
                        // surviving effects in order.
                        index++;
                    }
                }
                // Both adapters share one row list, so the long and short panels always show the
                // same slots.
                presetPanel.longAdapter.submitList(presetPanel.effectRows);
                presetPanel.shortAdapter.submitList(presetPanel.effectRows);
                return;
            }
            case 15: {
                EffectPresetViewHolder effectPresetViewHolder = (EffectPresetViewHolder) owner;
                List<PresetCollection> collections = (List) value;
                EffectPreset currentPreset = effectPresetViewHolder.item.currentFx;
                // Works on a copy of the first collection's presets. An empty collections list
                // throws here.
                effectPresetViewHolder.presets = new ArrayList(((PresetCollection) collections.get(0)).presets);
                int selectedIndex = -1;
                FxConstants constants2 = ImageLoaderHolder.loader;
                // When the current preset's remoteId matches the empty string according to
                // DensityUtils.isEqual, the preset is inserted at position 1 and preselected. The
                // copied list must then hold at least one entry.
                if (DensityUtils.isEqual(currentPreset != null ? currentPreset.remoteId : null, "")) {
                    effectPresetViewHolder.presets.add(1, currentPreset);
                    selectedIndex = 1;
                }
                // An empty infoRow means first bind: one row is inflated per collection. Later
                // emissions only refresh the horizontal list and the selection.
                if (effectPresetViewHolder.infoRow.getChildCount() == 0) {
                    for (PresetCollection presetCollection : collections) {
                        LinearLayout linearLayout = effectPresetViewHolder.infoRow;
                        View inflate = effectPresetViewHolder.inflater.inflate(R.layout.layout_observer_dispatcher_3, (ViewGroup) linearLayout, false);
                        TextView titleView = (TextView) inflate.findViewById(2131296627);
                        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(2131297117);
                        EffectPresetAdapter currentListAdapter = effectPresetViewHolder.listAdapter;
                        BaseActivity baseActivity = effectPresetViewHolder.activity;
                        EffectPresetAdapter adapter;
                        List options;
                        // Only the row built while listAdapter is still null gets the horizontal
                        // list over the copied presets. Every other row gets a 4-column grid of
                        // its own collection's presets.
                        if (currentListAdapter == null) {
                            adapter = new EffectPresetAdapter(R.layout.layout_observer_dispatcher_2);
                            effectPresetViewHolder.listAdapter = adapter;
                            options = effectPresetViewHolder.presets;
                            recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity, 0, false));
                        } else {
                            adapter = new EffectPresetAdapter(R.layout.layout_observer_dispatcher);
                            options = presetCollection.presets;
                            recyclerView.setLayoutManager(new GridLayoutManager(baseActivity, 4));
                        }
                        recyclerView.setAdapter(adapter);
                        adapter.submitList(options);
                        adapter.itemListener = new androidx.media3.exoplayer.analytics.g_2(22, effectPresetViewHolder, adapter);
                        // selectedIndex is shared across rows. Once an earlier row has set it, a
                        // later row of the current category reuses that index without searching.
                        if (currentPreset != null && currentPreset.categoryId.equals(presetCollection.id)) {
                            if (selectedIndex == -1) {
                                for (int position = 0; position < options.size(); position++) {
                                    // Presets are matched by name. The first match wins.
                                    if (((EffectPreset) options.get(position)).name.equals(currentPreset.name)) {
                                        selectedIndex = position;
                                        break;
                                    }
                                }
                            }
                            if (selectedIndex != -1) {
                                // Records which adapter holds the selection, so the next refresh
                                // can clear it.
                                effectPresetViewHolder.presetAdapter = adapter;
                                adapter.updateSelection(selectedIndex, currentPreset.name);
                            }
                        }
                        titleView.setText(presetCollection.title);
                        effectPresetViewHolder.infoRow.addView(inflate);
                    }
                } else {
                    EffectPresetAdapter effectPresetAdapter3 = effectPresetViewHolder.presetAdapter;
                    // A selection left in a grid row is cleared before the horizontal list takes
                    // over the selection.
                    if (effectPresetAdapter3 != null && effectPresetAdapter3 != effectPresetViewHolder.listAdapter) {
                        effectPresetAdapter3.updateSelection(-1, null);
                    }
                    effectPresetViewHolder.listAdapter.submitList(effectPresetViewHolder.presets, new com.unity3d.services.ads.operation.show.c_2(effectPresetViewHolder, 16));
                    // With no current preset and no inserted custom entry, the horizontal list
                    // shows nothing selected.
                    if (selectedIndex == -1 && currentPreset == null) {
                        effectPresetViewHolder.listAdapter.updateSelection(-1, null);
                    } else {
                        if (selectedIndex == -1) {
                            // The search starts at 1, so the entry at position 0 is never matched
                            // by name.
                            for (int position = 1; position < effectPresetViewHolder.presets.size(); position++) {
                                if (((EffectPreset) effectPresetViewHolder.presets.get(position)).name.equals(currentPreset.name)) {
                                    selectedIndex = position;
                                    break;
                                }
                            }
                        }
                        EffectPresetAdapter effectPresetAdapter4 = effectPresetViewHolder.listAdapter;
                        // The horizontal list becomes the selection holder even when no name
                        // matched.
                        effectPresetViewHolder.presetAdapter = effectPresetAdapter4;
                        if (selectedIndex != -1) {
                            effectPresetAdapter4.updateSelection(selectedIndex, currentPreset.name);
                        }
                    }
                    effectPresetViewHolder.refreshEffect();
                }
                return;
            }
            case 16: {
                TrackEditActivity trackEditActivity = (TrackEditActivity) owner;
                List chords = (List) value;
                // Both chord views are shifted by half the seek group's width, so the chord at the
                // playhead sits at the centre.
                trackEditActivity.upperChordView.setOffsetX(trackEditActivity.seekGroup.getWidth() / 2);
                trackEditActivity.lowerChordView.setOffsetX(trackEditActivity.seekGroup.getWidth() / 2);
                // Both views get the same chords and differ only in the boolean flag. Progress is
                // then synced to the current playback position, cast to int.
                trackEditActivity.upperChordView.setChords(chords, false);
                trackEditActivity.lowerChordView.setChords(chords, true);
                trackEditActivity.upperChordView.setProgress((int) trackEditActivity.seekGroup.getCurrentPosition());
                trackEditActivity.lowerChordView.setProgress((int) trackEditActivity.seekGroup.getCurrentPosition());
                return;
            }
            case 17: {
                HomeStudioFragment homeStudioFragment = (HomeStudioFragment) owner;
                // The emitted text is ignored. The title comes from the TagStore entry for the
                // view model's categoryId.
                String text = (String) value;
                int defaultState = HomeStudioFragment.DEFAULT_STATE;
                HomeStudioVM studioVM = (HomeStudioVM) homeStudioFragment.viewModel;
                studioVM.getClass();
                TagStore tagStore = TagStore.getInstance();
                String categoryId = studioVM.categoryId;
                String categoryName = null;
                if (categoryId != null) {
                    categoryName = (String) tagStore.tags.get(categoryId);
                }
                // With no category, or an id missing from the tag map, the title is hidden but
                // keeps its space (INVISIBLE) and the create button is removed from layout (GONE).
                if (categoryName == null) {
                    homeStudioFragment.titleView.setVisibility(4);
                    homeStudioFragment.createButton.setVisibility(8);
                    return;
                } else {
                    TextView textView3 = homeStudioFragment.titleView;
                    // The tag map is read a second time. Unless it changed between reads, this
                    // gives the same name found above.
                    HomeStudioVM studioVM2 = (HomeStudioVM) homeStudioFragment.viewModel;
                    studioVM2.getClass();
                    TagStore tagStore2 = TagStore.getInstance();
                    String categoryId2 = studioVM2.categoryId;
                    String title = null;
                    if (categoryId2 != null) {
                        title = (String) tagStore2.tags.get(categoryId2);
                    }
                    textView3.setText(title);
                    homeStudioFragment.titleView.setVisibility(0);
                    homeStudioFragment.createButton.setVisibility(0);
                    return;
                }
            }
            case 18: {
                StudioItemAdapter studioItemAdapter = (StudioItemAdapter) owner;
                List studios = (List) value;
                int defaultState = HomeStudioFragment.DEFAULT_STATE;
                // The emitted list is ignored. Every row is marked changed so it rebinds from
                // current data.
                studioItemAdapter.notifyItemRangeChanged(0, studioItemAdapter.getItemCount());
                return;
            }
            case 19: {
                SelectMediaFragment selectMediaFragment = (SelectMediaFragment) owner;
                List mediaList = (List) value;
                CheckAbleAdapter checkAbleAdapter = selectMediaFragment.adapter;
                // Same pattern: rows are rebound from the adapter's own data, not from the emitted
                // list.
                checkAbleAdapter.notifyItemRangeChanged(0, checkAbleAdapter.getItemCount());
                return;
            }
            case 20: {
                SelectStudioMediaFragment selectStudioMediaFragment = (SelectStudioMediaFragment) owner;
                List studioMedia = (List) value;
                int defaultState2 = SelectStudioMediaFragment.DEFAULT_STATE2;
                // A null list counts as empty. The loading view is hidden in both cases.
                boolean empty = studioMedia == null || studioMedia.isEmpty();
                selectStudioMediaFragment.loadingView.setVisibility(8);
                if (empty) {
                    View emptyView = selectStudioMediaFragment.emptyView;
                    if (emptyView == null) {
                        // The empty view is inflated from its stub only when the fragment's view
                        // exists. An inflated stub view is visible by default, so it is not made
                        // visible again here.
                        View rootView = selectStudioMediaFragment.getView();
                        if (rootView != null) {
                            selectStudioMediaFragment.emptyView = ((ViewStub) rootView.findViewById(2131297416)).inflate();
                        }
                    } else {
                        emptyView.setVisibility(0);
                    }
                } else {
                    View emptyView = selectStudioMediaFragment.emptyView;
                    if (emptyView != null) {
                        emptyView.setVisibility(8);
                    }
                }
                // A null list is passed as is. A ListAdapter treats a null submission as an empty
                // list.
                selectStudioMediaFragment.adapter.submitList(studioMedia);
                return;
            }
            case 21: {
                AudioPreviewVM audioPreviewVM = (AudioPreviewVM) owner;
                List tracks = (List) value;
                audioPreviewVM.previewList = tracks;
                // An empty list posts null as the current item.
                if (tracks.isEmpty()) {
                    audioPreviewVM.previewState.postValue(null);
                    return;
                }
                // With a current track, its position is found again by path, so the same track
                // stays selected after the list is reloaded or reordered.
                if (audioPreviewVM.currentTrack != null) {
                    int found = 0;
                    while (true) {
                        if (found >= tracks.size()) {
                            found = -1;
                            break;
                        } else if (((AudioFile) tracks.get(found)).path.equals(audioPreviewVM.currentTrack.path)) {
                            break;
                        } else {
                            found++;
                        }
                    }
                    audioPreviewVM.position = found;
                    if (found == -1) {
                        // When the track is gone, the position and current track move to the first
                        // entry, but null is posted, not that entry.
                        audioPreviewVM.position = 0;
                        audioPreviewVM.currentTrack = (MediaItem) tracks.get(0);
                        audioPreviewVM.previewState.postValue(null);
                        return;
                    } else {
                        audioPreviewVM.currentTrack = (MediaItem) tracks.get(found);
                        audioPreviewVM.previewState.postValue(audioPreviewVM.currentTrack);
                        return;
                    }
                }
                int position = audioPreviewVM.position;
                // Without a current track, a saved position of -1 becomes 0 and a position past
                // the end becomes the last index. For 3 tracks and position 5, track 2 is chosen.
                if (position == -1) {
                    audioPreviewVM.position = 0;
                } else if (position >= tracks.size()) {
                    audioPreviewVM.position = tracks.size() - 1;
                }
                audioPreviewVM.currentTrack = (MediaItem) tracks.get(audioPreviewVM.position);
                // postValue delivers on the main thread later. Several posts before delivery are
                // merged, and only the last one arrives.
                audioPreviewVM.previewState.postValue(audioPreviewVM.currentTrack);
                return;
            }
            case 22: {
                HomeStudioVM homeStudioVM = (HomeStudioVM) owner;
                List studioList = (List) value;
                // The unfiltered list is kept first. The text filter then runs, and its result
                // goes through the category filter.
                homeStudioVM.studios = studioList;
                homeStudioVM.filterByCategory(homeStudioVM.filterByText(studioList));
                return;
            }
            default: {
                SelectStemTypeVM selectStemTypeVM = (SelectStemTypeVM) owner;
                StemTypeInfo stemTypeInfo = (StemTypeInfo) value;
                selectStemTypeVM.getClass();
                // Only updates whose key equals currentKey are forwarded. A null key in the update
                // throws here.
                if (stemTypeInfo.key.equals(selectStemTypeVM.currentKey)) {
                    // A new instance holding the key, detail and label is posted, so observers of
                    // stemInfo get a different object from the one emitted.
                    StemTypeInfo stemTypeInfo2 = new StemTypeInfo();
                    stemTypeInfo2.key = stemTypeInfo.key;
                    stemTypeInfo2.detail = stemTypeInfo.detail;
                    stemTypeInfo2.label = stemTypeInfo.label;
                    selectStemTypeVM.stemInfo.postValue(stemTypeInfo2);
                    return;
                }
                return;
            }
        }
    }
}
