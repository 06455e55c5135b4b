package app.audio.ui;

import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.audio.LatencyTester;
import app.callbacks.DialogDismissListener;
import app.callbacks.DialogShowListener;
import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

/**
 * Bottom sheet that runs the recording-delay test. Its page name comes from the getPageName
 * override.
 */
public final class LatencyTestDialog extends DensityUtils {
    public final AppCompatActivity activity;
    public final BottomSheetDialog dialog;
    public final AudioManager audioManager;
    public final TextView statusText;
    public final View idleView;
    public final View testingView;
    public final LatencyTester audioLatencyTester;
    public boolean testing;
    public int savedVolume = -1;
    public int permissionRequests;
    public int remainingTrials;
    public int retryCount;
    public int minLatencyMs;

    public LatencyTestDialog(AppCompatActivity activity) {
        this.activity = activity;
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        dialog = new BottomSheetDialog(activity);
        // Inflated without a parent because the sheet takes the view as its content.
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_latency_test, null);
        statusText = root.findViewById(R.id.latency_status);
        idleView = root.findViewById(R.id.latency_start);
        testingView = root.findViewById(R.id.latency_testing);
        // The start view and the testing view get separate click handlers built with the same
        // arguments.
        idleView.setOnClickListener(new com.applovin.mediation.nativeAds.a_2(this, 8));
        testingView.setOnClickListener(new com.applovin.mediation.nativeAds.a_2(this, 8));
        // The tester reports through two LatencyResultHandler instances, told apart by 0 and 1.
        audioLatencyTester = new LatencyTester(null, new LatencyResultHandler(this, 0), new LatencyResultHandler(this, 1));
        dialog.setContentView(root);
        // The show and dismiss listeners both receive this dialog, with selector 6.
        dialog.setOnShowListener(new DialogShowListener(this, 6));
        dialog.setOnDismissListener(new DialogDismissListener(this, 6));
    }

    public final void show() {
        dialog.show();
    }

    @Override
    public final String getPageName() {
        // Page name reported for this dialog.
        return "录音延迟测试";
    }
}
