/*
 * Maps two progress sources onto the 0 to 100 bar of the ProgressDialogHelper held in
 * holder.payload, and does nothing when that helper has no bar.
 */
package app.preset.ui;

import android.widget.ProgressBar;

import app.audio.ui.ProgressDialogHelper;
import app.ffmpeg.ProgressListener;
import app.ffmpeg.StatisticsListener;
import mixer.ConfigHolder;

public final class ProgressUpdateListener implements StatisticsListener, ProgressListener {
    public final ConfigHolder holder;

    public ProgressUpdateListener(ConfigHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onProgress(int progress) {
        ProgressDialogHelper helper = (ProgressDialogHelper) holder.payload;
        // Halved and offset by 25, so progress 0 to 100 fills 25 to 75; for example, 60 shows 55.
        int percent = progress / 2 + 25;
        ProgressBar bar = helper.progressBar;
        if (bar != null) {
            bar.setMax(100);
            bar.setProgress(percent);
        }
    }

    @Override
    public final void onStatistics(int i, long l) {
        ProgressDialogHelper helper = (ProgressDialogHelper) holder.payload;
        // Quartered, so 200 shows 50; the long argument is not used.
        int percent = i / 4;
        ProgressBar bar = helper.progressBar;
        if (bar != null) {
            bar.setMax(100);
            bar.setProgress(percent);
        }
    }
}
