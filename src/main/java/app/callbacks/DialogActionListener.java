/*
 * Routes a dialog button press to one of ten actions selected by actionId, casting target to the
 * type that action expects. Each action reads or changes its target's state. The actions are:
 * emailing support with a clipboard fallback, forwarding to an ad presenter, confirming a tag
 * choice, logging analytics events, deleting a previewed audio file, retrying a stem-separation
 * task, cancelling an export through a config holder or an export task, and removing a preset from
 * an effect list. A target whose type does not match the actionId fails with ClassCastException at
 * the cast.
 */
package app.callbacks;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dorvirix.billing.BaseSubActivity;
import com.vungle.ads.internal.presenter.NativeAdPresenter;

import java.util.concurrent.atomic.AtomicBoolean;

import export.ExportTask;

import analytics.Analytics;

import mixer.ConfigHolder;

import app.audio.mix.ExportOptions;

import app.music.task.SeparationTaskRepository;
import app.music.task.SettingsHolder;
import app.music.task.TagStore;
import app.music.task.TaskRepositoryHolder;

import app.stem.model.AudioFile;
import app.stem.model.MediaItem;

import app.ffmpeg.FfmpegBatch;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.EffectPresetAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog.AudioTagDialog;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.AudioPreviewActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SelectStemTypeActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.AudioPreviewVM;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.SelectStemTypeVM;

import app.preset.ui.EffectPresetViewHolder;

import app.audio.ui.ResultCallback;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int actionId;
    public final Object target;

    public DialogActionListener(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.actionId) {
            case 0:
                BaseSubActivity baseSubActivity = (BaseSubActivity) target;
                int defaultFlags = BaseSubActivity.DEFAULT_FLAG;
                baseSubActivity.getClass();
                // Dismisses first so the dialog is closed whether or not any app handles the email
                // intent.
                dialog.dismiss();
                try {
                    // SENDTO with a mailto URI resolves only to mail handlers; startActivity
                    // throws when none exists, and the catch below handles that case.
                    Intent intent = new Intent("android.intent.action.SENDTO");
                    intent.setData(Uri.parse("mailto:" + baseSubActivity.getString(2131886242)));
                    baseSubActivity.startActivity(intent);
                    return;
                } catch (Exception e) {
                    // The fallback copies the support address to the clipboard and shows a toast;
                    // a null clipboard service skips only the copy.
                    String email = baseSubActivity.getString(2131886242);
                    ClipboardManager clipboard = (ClipboardManager) baseSubActivity.getSystemService("clipboard");
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(ClipData.newPlainText("email", email));
                    }
                    DensityUtils.showToast(baseSubActivity, 2131886198);
                    return;
                }
            case 1:
                NativeAdPresenter.a((NativeAdPresenter) target, dialog, which);
                return;
            case 2:
                AudioTagDialog audioTagDialog = (AudioTagDialog) this.target;
                ResultCallback tagSelectListener = audioTagDialog.tagSelectListener;
                if (tagSelectListener != null) {
                    // The selected tag is passed only when TagStore's indexOfKey does not return
                    // -1; otherwise the listener receives null, and with no listener the click
                    // does nothing.
                    tagSelectListener.onConfirm(TagStore.getInstance().indexOfKey(audioTagDialog.selectedTag) != -1 ? audioTagDialog.selectedTag : null);
                    return;
                }
                return;
            case 3:
                Analytics.logEvent((Activity) this.target, "RemoveAdDialog");
                return;
            case 4:
                AudioPreviewActivity audioPreviewActivity = (AudioPreviewActivity) this.target;
                MediaItem mediaItem = audioPreviewActivity.currentItem;
                // Only AudioFile items are deleted; any other media item leaves all state
                // untouched.
                if (mediaItem instanceof AudioFile) {
                    AudioFile audioFile = (AudioFile) mediaItem;
                    AudioPreviewVM audioPreviewVM = (AudioPreviewVM) audioPreviewActivity.viewModel;
                    // previewState is cleared only when the view model is not prepared;
                    // currentTrack is reset before every delete in this branch.
                    if (!audioPreviewVM.isPrepared) {
                        audioPreviewVM.previewState.setValue(null);
                    }
                    audioPreviewVM.currentTrack = null;
                    SettingsHolder.settings.delete(audioFile);
                    return;
                }
                return;
            case 5:
                SelectStemTypeActivity selectStemTypeActivity = (SelectStemTypeActivity) this.target;
                int i4 = SelectStemTypeActivity.INITIAL_VALUE;
                // Progress is shown even when taskId is null, in which case no retry is started.
                selectStemTypeActivity.showProgress();
                SelectStemTypeVM selectStemTypeVM = (SelectStemTypeVM) selectStemTypeActivity.viewModel;
                if (selectStemTypeVM.taskId != null) {
                    // Clears the previous result before retrying the task by its id.
                    selectStemTypeVM.resultLive.setValue(null);
                    SeparationTaskRepository separationTaskRepository = TaskRepositoryHolder.repository;
                    String str = selectStemTypeVM.taskId;
                    separationTaskRepository.getClass();
                    SeparationTaskRepository.retryTask(str);
                    return;
                }
                return;
            case 6:
                // Sets the holder's AtomicBoolean, marks the export options cancelled and cancels
                // the ffmpeg batch; a null options or batch is skipped.
                ConfigHolder config2 = (ConfigHolder) this.target;
                ((AtomicBoolean) config2.target).set(true);
                ExportOptions options = (ExportOptions) config2.options;
                if (options != null) {
                    options.cancelled = true;
                }
                FfmpegBatch batch = (FfmpegBatch) config2.ffmpegBatch;
                if (batch != null) {
                    batch.cancelAll();
                    return;
                }
                return;
            case 7:
                EffectPresetViewHolder effectPresetViewHolder = (EffectPresetViewHolder) this.target;
                EffectPresetAdapter presetAdapter = effectPresetViewHolder.presetAdapter;
                if (presetAdapter != null) {
                    // Clears the adapter's selection with index -1 and drops the reference so it
                    // is not updated again.
                    presetAdapter.updateSelection(-1, null);
                    effectPresetViewHolder.presetAdapter = null;
                }
                // Removes only index 1, and only when at least two presets exist, then notifies
                // the list and clears the item's selection before refreshing the effect.
                if (effectPresetViewHolder.presets.size() > 1) {
                    effectPresetViewHolder.presets.remove(1);
                    effectPresetViewHolder.listAdapter.notifyItemRemoved(1);
                    effectPresetViewHolder.item.select(null);
                    effectPresetViewHolder.refreshEffect();
                    return;
                }
                return;
            case 8:
                TrackEditActivity trackEditActivity = (TrackEditActivity) this.target;
                int i5 = TrackEditActivity.EMPTY_FLAG;
                trackEditActivity.getClass();
                Analytics.logEvent(trackEditActivity, "LockChordByApp");
                return;
            default:
                // Sets the task's cancel flag, then cancels the batch and nulls it so a second
                // click does not cancel it again.
                ExportTask task = (ExportTask) this.target;
                task.cancelled = true;
                FfmpegBatch ffmpegBatch = task.ffmpegBatch;
                if (ffmpegBatch != null) {
                    ffmpegBatch.cancelAll();
                    task.ffmpegBatch = null;
                    return;
                }
                return;
        }
    }
}
