package dialogs;

import android.os.SystemClock;
import android.view.View;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.CalibrationSlider;

// Mode 1: tap tempo. The tempo is the average gap of the taps that follow each other within 2 s.
public final class SheetButtonClick implements View.OnClickListener {
    public final TrackEditActivity activity;
    public final int mode;
    /**
     * Ring buffer of the last 8 taps; tapCount keeps counting past 8.
     */
    public final long[] taps = new long[8];
    public int tapCount;

    public SheetButtonClick(TrackEditActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // A gap of more than 2 s since the previous tap starts a new series.
        if (tapCount > 0 && now - taps[(tapCount - 1) % taps.length] > 2000) {
            tapCount = 0;
        }
        taps[tapCount % taps.length] = now;
        tapCount++;
        // One tap gives no interval, so nothing changes until the second.
        int n = Math.min(tapCount, taps.length);
        if (n < 2) {
            return;
        }
        // The oldest tap still kept. Taps at 0, 500 and 1000 ms give n = 3 and 60000 × 2 / 1000 =
        // 120 BPM.
        long first = taps[(tapCount - n) % taps.length];
        int bpm = (int) Math.round(60000.0 * (n - 1) / (now - first));
        // Looked up from the root view; nothing happens if the slider is absent.
        CalibrationSlider slider = v.getRootView().findViewById(R.id.threshold);
        if (slider != null) {
            slider.setValue(bpm, true);
            slider.notifyScrollStop();
        }
    }
}
