/*
 * Receives the new name from a rename prompt and applies it to the preview's current item through
 * SettingsHolder.settings. A null or empty name only shows a toast. Only AudioFile items are
 * renamed, and the outcome of renameFile picks which of two toast strings appears.
 */
package app.splash;

import android.text.TextUtils;

import app.audio.ui.ResultCallback;
import app.stem.model.AudioFile;
import app.stem.model.MediaItem;
import app.music.task.SettingsHolder;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.AudioPreviewActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.AudioPreviewVM;

public final class AudioPreviewResultListener implements ResultCallback {

    public final AudioPreviewActivity activity;

    public AudioPreviewResultListener(AudioPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(Object o) {
        String name = (String) o;
        AudioPreviewActivity activity = this.activity;
        // TextUtils.isEmpty is true for both null and "", so neither reaches renameFile.
        if (TextUtils.isEmpty(name)) {
            v4.DensityUtils.showToast(activity.getApplication(), 2131886213);
            return;
        }

        MediaItem currentItem = activity.currentItem;
        // Items that are not AudioFile are ignored with no toast.
        if (currentItem instanceof AudioFile) {
            AudioFile audio = (AudioFile) currentItem;
            ((AudioPreviewVM) activity.viewModel).currentTrack = null;
            if (SettingsHolder.settings.renameFile(audio, name)) {
                v4.DensityUtils.showToast(activity.getApplication(), 2131886215);
            } else {
                v4.DensityUtils.showToast(activity.getApplication(), 2131886214);
            }
        }
    }
}
