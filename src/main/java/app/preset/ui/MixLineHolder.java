/*
 * Holds the views of a mix-line panel and closes the overlays opened over it. isActive closes one
 * layer per call: a preset popup, then a preset item or sheet through reset, then the recording
 * item through resetItem. It answers false only when nothing was open. resetItem re-enables and
 * shows the tab and icon views and hides the close icon. It detaches the RecordController from the
 * scroll listeners, its parent view and the audio-device callback, and stops any running take. It
 * then hides the container once it has no children.
 */
package app.preset.ui;

import android.media.AudioDeviceCallback;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;

import java.util.List;

import app.music.task.AudioPermissionState;
import app.music.task.AppBootstrap;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.BaseActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSeekGroupView;

/**
 * Panel holder for the current mix line that manages the preset popup,
 * bottom sheet, and recorder item controller lifecycle.
 *
 * <p>Tracks whether a pop-up overlay or bottom sheet is active
 * and restores the panel to its default state when dismissed.
 */
public final class MixLineHolder extends EffectPanelBase {

    public final MixSeekGroupView mixView;
    public final ViewGroup container2;
    public final View recordTab;
    public final View effectsTab;
    public final View exportTab;
    public final ImageView muteIcon;
    public final ImageView soloIcon;
    public final ImageView lockIcon;
    public final ImageView deleteIcon;
    /**
     * Non-null while a recording item belongs to this panel; resetItem tears it down and sets it
     * back to null.
     */
    public RecordController recorderItem;
    public final ImageView closeIcon;
    public final ActivityResultLauncher pickerLauncher;

    /**
     * Initialize a new {@code MixLineHolder} instance with the given
     * views and activity launchers.
     */
    public MixLineHolder(
            MixSeekGroupView mixView,
            FrameLayout container2,
            ImageView recordTab,
            ImageView effectsTab,
            ImageView exportTab,
            ImageView muteIcon,
            ImageView soloIcon,
            ImageView lockIcon,
            ImageView deleteIcon,
            ImageView closeIcon,
            ImageView editIcon,
            ActivityResultLauncher pickerLauncher,
            ActivityResultLauncher editLauncher,
            ActivityResultLauncher presetLauncher,
            ActivityResultLauncher dialogLauncher,
            BaseActivity activity) {
        super(closeIcon, editIcon, editLauncher, presetLauncher, dialogLauncher, activity);
        this.mixView = mixView;
        this.container2 = container2;
        this.recordTab = recordTab;
        this.effectsTab = effectsTab;
        this.exportTab = exportTab;
        // A mute icon that is disabled at construction is kept as null, so resetItem never
        // re-enables it.
        if (muteIcon.isEnabled()) {
            this.muteIcon = muteIcon;
        }
        else {
            this.muteIcon = null;
        }
        this.soloIcon = soloIcon;
        this.lockIcon = lockIcon;
        this.closeIcon = closeIcon;
        this.deleteIcon = deleteIcon;
        this.pickerLauncher = pickerLauncher;
    }

    @Override
    public final boolean isActive() {
        // Closes the top-most overlay: popup first, then preset item or sheet, then the recorder item.
        PresetPanel popup = this.popup;
        // Set when the popup, preset item or sheet branch closed something; the recorder item is
        // closed only when neither did, so one call closes one layer.
        boolean handled = false;
        if (popup != null) {
            ViewGroup container = popup.container;
            View presetView = popup.rootView;
            container.removeView(presetView);
            // Notifies syncLock of the removed view; resetItem makes the same call when the
            // recorder item goes away.
            AppBootstrap.syncLock.onViewRemoved();
            this.popup = null;
            handled = true;
        }
        else if (this.presetItem != null || this.sheet != null) {
            reset();
            handled = true;
        }

        if (handled) {
            return true;
        }
        else if (this.recorderItem == null) {
            return false;
        }

        resetItem();
        return true;
    }

    /**
     * Puts the panel back in its default state: mute, solo and lock icons enabled, effects and
     * export tabs clickable and visible, and the close icon disabled, invisible and without a
     * click listener.
     */
    public final void resetItem() {
        View view;
        View muteIcon = this.muteIcon;
        if (muteIcon != null) {
            muteIcon.setEnabled(true);
        }

        this.soloIcon.setEnabled(true);
        this.lockIcon.setEnabled(true);
        view = this.effectsTab;
        view.setClickable(true);
        this.exportTab.setClickable(true);
        view.setVisibility(View.VISIBLE);
        this.exportTab.setVisibility(View.VISIBLE);
        view = this.closeIcon;
        view.setEnabled(false);
        view.setVisibility(View.INVISIBLE);
        view.setOnClickListener(null);
        // Teardown of the recorder item: it is removed from the scroll view's listeners and from
        // its parent view, any running take is stopped, and then its audio-device callback is
        // released.
        RecordController recorderItem = this.recorderItem;
        if (recorderItem != null) {
            MixSeekGroupView mixView = recorderItem.mixView;
            if (mixView != null) {
                mixView.scrollView.listeners.remove(recorderItem);
            }

            View itemView = recorderItem.itemView;
            if (itemView != null) {
                ViewParent parent = itemView.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    viewGroup.removeView(itemView);
                }
            }

            boolean isRecording = recorderItem.isRecording();
            if (isRecording) {
                recorderItem.stopRecording();
            }
            AudioPermissionState permissions = recorderItem.audioDevices;
            // The device callback is unregistered only when audioFlag is set and a callback object
            // is stored, and audioFlag is cleared only in that case; the listener list in
            // videoSlot is cleared either way.
            if (permissions.audioFlag) {
                AudioDeviceCallback deviceCallback = (AudioDeviceCallback) permissions.extraSlot;
                if (deviceCallback != null) {
                    AudioManager manager = (AudioManager) permissions.audioSlot;
                    manager.unregisterAudioDeviceCallback(deviceCallback);
                    permissions.audioFlag = false;
                }
            }
            ((List) permissions.videoSlot).clear();
            // Matches the syncLock notification made when the popup view is removed.
            AppBootstrap.syncLock.onViewRemoved();
            this.recorderItem = null;
        }

        ViewGroup container = this.container2;
        // The container is hidden only when nothing else is left in it after the recorder item has
        // been removed.
        if (container.getChildCount() == 0) {
            container.setVisibility(8);
        }
    }
}
