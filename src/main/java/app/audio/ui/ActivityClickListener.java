package app.audio.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

// Mode 0: opens the recording-delay test.
public final class ActivityClickListener implements View.OnClickListener {
    public final AppCompatActivity activity;
    public final int mode;

    public ActivityClickListener(AppCompatActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        // Every mode opens a new latency test dialog. The mode value is stored but not read here.
        new LatencyTestDialog(activity).show();
    }
}
