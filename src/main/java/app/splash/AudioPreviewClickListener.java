/*
 * Handles clicks on the audio preview screen, and the action code passed to the constructor picks
 * the behavior. Code 0 shares the current item's file. Codes 1 and 2 step backward or forward
 * through the view model's preview list, wrapping at the ends, and any other code toggles
 * playback. A step first updates the position field on AudioPreviewVM and then posts the newly
 * selected MediaItem to previewState. Starting playback goes through an ad call, which receives
 * one runnable that starts playback and one that stops it.
 */
package app.splash;

import android.view.View;

import app.ads.AdConfig;
import editor.EditorCallbacks;
import app.stem.model.MediaItem;

import java.util.List;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.AudioPreviewActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.AudioPreviewVM;

public final class AudioPreviewClickListener implements View.OnClickListener {

    public final int action;
    public final AudioPreviewActivity activity;

    public AudioPreviewClickListener(AudioPreviewActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                v4.DensityUtils.shareFile(activity, activity.currentItem.path);
                break;
            case 1:

                // A position of -1 means nothing is selected, so the button does nothing; a null
                // or empty list is skipped the same way.
                if (((AudioPreviewVM) activity.viewModel).position != -1) {
                    List<MediaItem> local = ((AudioPreviewVM) activity.viewModel).previewList;
                    if (local != null && !local.isEmpty()) {
                        // Previous wraps to the end: at position 0 of a 5-item list the new
                        // position is 4.
                        if (((AudioPreviewVM) activity.viewModel).position - 1 >= 0) {
                            ((AudioPreviewVM) activity.viewModel).position = ((AudioPreviewVM) activity.viewModel).position - 1;
                        } else {
                            ((AudioPreviewVM) activity.viewModel).position = ((AudioPreviewVM) activity.viewModel).previewList.size() - 1;
                        }
                        MediaItem item = (MediaItem) ((AudioPreviewVM) activity.viewModel).previewList.get(((AudioPreviewVM) activity.viewModel).position);
                        ((AudioPreviewVM) activity.viewModel).previewState.postValue(item);
                    }
                }
                break;
            case 2:

                if (((AudioPreviewVM) activity.viewModel).position != -1) {
                    List<MediaItem> local = ((AudioPreviewVM) activity.viewModel).previewList;
                    if (local != null && !local.isEmpty()) {
                        // Next wraps to the start: at position 4 of a 5-item list the new position
                        // is 0.
                        if (((AudioPreviewVM) activity.viewModel).position + 1 < ((AudioPreviewVM) activity.viewModel).previewList.size()) {
                            ((AudioPreviewVM) activity.viewModel).position = ((AudioPreviewVM) activity.viewModel).position + 1;
                        } else {
                            ((AudioPreviewVM) activity.viewModel).position = 0;
                        }

                        // The position is stored before the item is read, so the posted item
                        // matches the stored position.
                        MediaItem item = (MediaItem) ((AudioPreviewVM) activity.viewModel).previewList.get(((AudioPreviewVM) activity.viewModel).position);
                        ((AudioPreviewVM) activity.viewModel).previewState.postValue(item);
                    }
                }
                break;
            default:
                // A track that is playing stops at once with no ad. A track that is not playing is
                // handed to the ad call and is not started here.
                if (activity.playing) {
                    activity.stopPlayback();
                } else {
                    EditorCallbacks sdk = AdConfig.sdk;
                    // getClass() throws NullPointerException here if AdConfig.sdk is null, so the
                    // static call never runs without an SDK instance.
                    sdk.getClass();
                    EditorCallbacks.loadAdAndShow(activity,
                            "play_back",
                            new AudioPreviewRunnable(activity, 1),
                            new AudioPreviewRunnable(activity, 0));
                }
                break;
        }
    }
}
