package pelmeto.musicmaker.audioeditor.djmix.evnotec.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.audio.LatencyTester;
import app.splash.LatencyTestCallback;
import app.splash.LatencyTestClickListener;
import app.task.DbQueryTask;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public final class LatencyTestActivity extends AppCompatActivity {
    public static final String[] PERMISSIONS = {"android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS"};

    public final Handler handler = new Handler(Looper.getMainLooper());
    public LatencyTester audioLatencyTester;
    public Button btnStartTest;
    public Button btnStopTest;
    public ProgressBar progressBar;
    public TextView tvStatus;
    public TextView tvLatencyResult;
    public TextView tvConfidence;
    public TextView tvDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_latency_test);
        tvStatus = findViewById(R.id.latency_status);
        btnStartTest = findViewById(R.id.latency_start);
        btnStopTest = findViewById(R.id.latency_stop);
        progressBar = findViewById(R.id.latency_testing);
        tvLatencyResult = findViewById(R.id.latency_result);
        tvConfidence = findViewById(R.id.latency_confidence);
        tvDetails = findViewById(R.id.latency_details);
        audioLatencyTester = new LatencyTester(new DbQueryTask(this, 8), new LatencyTestCallback(this, 0), new LatencyTestCallback(this, 1));
        btnStartTest.setOnClickListener(new LatencyTestClickListener(this, 0));
        btnStopTest.setOnClickListener(new LatencyTestClickListener(this, 1));
        findViewById(R.id.latency_tone).setOnClickListener(new LatencyTestClickListener(this, 2));
        ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LatencyTester tester = audioLatencyTester;
        tester.stop();
        if (tester.recorder != null) {
            tester.recorder.release();
        }
        if (tester.playbackTrack != null) {
            tester.playbackTrack.release();
        }
    }
}
