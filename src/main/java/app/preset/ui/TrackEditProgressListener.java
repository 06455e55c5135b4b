/*
 * Forwards playback progress to the editor so that both chord views follow the player.
 */
package app.preset.ui;

import app.audio.mix.ProgressListener;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;

// 进度监听器，实时更新和弦位置
public final class TrackEditProgressListener implements ProgressListener {
    public final TrackEditActivity activity;

    public TrackEditProgressListener(TrackEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgress(long position,long duration) {

        TrackEditActivity trackEditActivity =activity;
        // The upper and lower views get the same position; duration is not used.
        trackEditActivity.upperChordView.setProgress(position);
        trackEditActivity.lowerChordView.setProgress(position);
    }

}
