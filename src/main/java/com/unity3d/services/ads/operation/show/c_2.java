/*
 * Bundles many deferred single-object actions into one Runnable. The constructor stores a receiver
 * and a case id, and run() switches on the id, casts the receiver to the type that branch expects,
 * and calls into it or updates it. Ids 0 to 20 select specific branches, and every other id falls
 * to the default, which requests a new layout on a MixGroupView. There is no payload, so each
 * branch reads anything else it needs from the receiver's fields or from App.instance. A receiver
 * of the wrong type fails with ClassCastException only when the task runs.
 */
package com.unity3d.services.ads.operation.show;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.audio.DurationLoader;
import app.audio.DurationRequest;

import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.view.ScarBannerContainer;
import com.vungle.ads.internal.VungleInitializer;
import com.vungle.ads.internal.load.BaseAdLoader;

import app.soundfx.model.EffectPreset;

import java.io.File;
import java.lang.ref.SoftReference;

import app.audio.ui.AttachStateListener;

import app.stem.model.MediaItem;

import messaging.MessageTarget;

import app.preset.ui.EffectPanelBase;
import app.preset.ui.EffectPresetViewHolder;
import app.preset.ui.RecordController;
import app.preset.ui.TrackBackCallback;

import task.DeferredAction;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.App;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.CheckAbleAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.EffectPresetAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.BaseActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.LatencyTestActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.ResultActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SettingActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.StarLoadingView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixGroupView;

import app.waveform.WaveformRenderer;

public final class c_2 implements Runnable {
    public final int caseId;
    public final Object receiver;

    /**
     * Argument order is receiver first, then id, the reverse of the id-first constructor of b in
     * the same package.
     */
    public c_2(Object receiver, int caseId) {
        this.caseId = caseId;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        switch (caseId) {
            case 0: {
                ShowOperationState.c((ShowOperationState) receiver);
                break;
            }
            case 1: {
                BannerView.a((BannerView) receiver);
                break;
            }
            case 2: {
                ScarBannerContainer.a((ScarBannerContainer) receiver);
                break;
            }
            case 3: {
                VungleInitializer.a((VungleInitializer) receiver);
                break;
            }
            case 4: {
                BaseAdLoader.a((BaseAdLoader) receiver);
                break;
            }
            case 5: {
                DeferredAction.perform((DeferredAction) receiver);
                break;
            }
            case 6: {
                MessageTarget.flush((MessageTarget) receiver);
                break;
            }
            case 7:{
                CheckAbleAdapter a = (CheckAbleAdapter) receiver;
                // Notifies every row from 0 up to the current item count, so all bound rows
                // rebind.
                a.notifyItemRangeChanged(0, a.getItemCount());
                break;
            }
            case 8:{
                AttachStateListener item = (AttachStateListener) receiver;
                View view = item.owner.nameEdit;
                // requestFocus returns false if the field cannot take focus, and the keyboard is
                // then not requested; flag 1 is InputMethodManager.SHOW_IMPLICIT, and
                // "input_method" is Context.INPUT_METHOD_SERVICE.
                if (view.requestFocus()) {
                    InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService("input_method");
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(view, 1);
                    }
                }
                break;
            }
            case 9:{
                app.ads.AdResultHandler func = (app.ads.AdResultHandler) receiver;
                // When the tracker returns null or a non-AppCompat activity, instanceof fails, so
                // no dialog is shown and no counter or time is recorded.
                Activity currentActivity = App.instance.activityTracker.topActivity();
                if (currentActivity instanceof AppCompatActivity) {
                    DialogInterface.OnClickListener onClickListener = new app.callbacks.DialogActionListener(currentActivity, 3);
                    new AlertDialog.Builder(currentActivity).setMessage(R.string.dig_del_msg).setPositiveButton(R.string.sure, onClickListener).show();
                    // Remember how often and when this dialog was shown
                    int sc = func.spUtil.sp.getInt("dig_r_sc", 0) + 1;
                    // A missing key counts as 0, so the first show stores 1, and a stored 2
                    // becomes 3; the count goes through the putInt wrapper, while the time below
                    // goes straight to the preferences editor.
                    prefs.Preferences pre = func.spUtil;
                    pre.putInt("dig_r_sc", sc);
                    // Integer division truncates to whole seconds, so for example 5999 ms is
                    // stored as 5.
                    long l = System.currentTimeMillis()/1000;
                    pre.sp.edit().putLong("dig_r_st", l).apply();
                }
                break;
            }
            case 10:{
                BaseActivity activity = (BaseActivity) receiver;
                Dialog dialog = activity.pendingDialog;
                // Dismissal is skipped when there is no pending dialog, when it is already hidden,
                // or when the activity is finishing; any exception from dismiss is printed, not
                // rethrown.
                if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 11:{
                LatencyTestActivity activity = (LatencyTestActivity) receiver;
                ((TextView)activity.tvStatus).setText("测试进行中，请保持安静...");
                break;
            }
            case 12:{
                ((ResultActivity)receiver).finish();
                break;
            }
            case 13:{
                SettingActivity a= (SettingActivity) receiver;
                // Both the platform isDestroyed check and the activity's own destroyed field must
                // be false, so a task that arrives after teardown does nothing.
                if (!a.isDestroyed() && !a.destroyed) {
                    a.refreshPermissions();
                }
                break;
            }
            case 14:{
                ((ValueAnimator) receiver).start();break;
            }
            case 15:{
                RecordController controller = (RecordController) receiver;
                WaveformRenderer renderer = controller.mixPlayer;
                // Paths are rebuilt only when a renderer exists, but lineDetail is invalidated
                // either way, so it redraws even without new paths.
                if (renderer != null) {
                    renderer.buildPaths();
                }
                controller.lineDetail.invalidate();
                break;
            }
            case 16:{
                EffectPresetViewHolder item = (EffectPresetViewHolder) receiver;
                EffectPresetAdapter adapter = item.listAdapter;
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                break;
            }
            case 17:{
                EffectPresetViewHolder item = ((EffectPanelBase) receiver).presetItem;
                // refreshEffect runs whenever the preset item exists; the selection update before
                // it also needs a current effect and an adapter, and it passes the adapter's own
                // selectedPosition together with the effect name.
                if (item != null) {
                    EffectPreset b = item.item.currentFx;
                    if (b != null) {
                        EffectPresetAdapter adapter = item.presetAdapter;
                        if (adapter != null) {
                            adapter.updateSelection(adapter.selectedPosition, b.name);
                        }
                    }
                    item.refreshEffect();
                }
                break;
            }
            case 18:{
                ((TrackBackCallback) receiver).activity.finish();
                break;
            }
            case 19:{
                DurationLoader item = (DurationLoader) receiver;
                // Each run consumes at most one queued request; an empty queue or a request with
                // no media item skips straight to clearing busy.
                DurationRequest pop = (DurationRequest) item.queue.poll();
                if (pop != null) {
                    if (pop.request != null) {
                        MediaItem item1 = (MediaItem)pop.request;
                        // Cache key combines the file's modification time with its path
                        item.cache.put(new File(item1.path).lastModified() + item1.path, item1.duration);
                        SoftReference ref = pop.viewRef;
                        // The TextView is held softly and may have been collected; a cleared or
                        // absent reference skips the UI update, but the duration stays cached.
                        TextView textView = ref == null ? null : (TextView)ref.get();
                        if (textView != null) {
                            Object tag = textView .getTag();
                            // Text is set only if the view's tag still names this path; clearing
                            // the tag afterwards makes later results for the same path fail this
                            // check.
                            if (tag != null && tag.equals(item1.path)) {
                                long duration = item1.duration;
                                textView.setTag(null);
                                textView.setText(DensityUtils.formatDuration(duration));
                            }
                        }
                    }
                }
                // busy is reset on every path, including an empty queue or a null request, before
                // processQueue is called.
                item.busy.set(false);
                item.processQueue();
                break;
            }
            case 20:{
                StarLoadingView a = (StarLoadingView) receiver;
                a.beginLoading();
                break;
            }
            default:{
                ((MixGroupView)receiver).requestLayout();
                break;
            }
        }
    }
}
