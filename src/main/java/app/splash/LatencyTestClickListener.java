/*
 * Handles a click on the latency-test screen, with behavior chosen by the action code fixed at
 * construction. Code 0 checks permissions, puts the controls into a running state and starts the
 * tester. Code 1 stops the tester and restores the idle controls. Any other code checks
 * permissions, updates the status text and starts the tester only if it is not already playing.
 * All state lives on the shared activity, whose views and tester must be assigned before a click
 * arrives.
 */
package app.splash;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.audio.LatencyTester;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.LatencyTestActivity;

/**
 * Several buttons can share this class; instances differ only in their action code and in the
 * activity they act on.
 */
public final class LatencyTestClickListener implements View.OnClickListener {

    /**
     * Selects the switch branch: 0 and 1 have their own cases, and every other value falls to the
     * default branch.
     */
    public final int action;
    public final LatencyTestActivity activity;

    public LatencyTestClickListener(LatencyTestActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                final LatencyTestActivity activity = this.activity;

                String[] perms = LatencyTestActivity.PERMISSIONS;
                // Only the first two entries of PERMISSIONS are checked, so the array must hold at
                // least two. A result other than 0 (PERMISSION_GRANTED) shows a toast and returns
                // before any view or the tester is touched.
                for(int i = 0;i < 2;i += 1) {
                    if (ContextCompat.checkSelfPermission(activity, perms[i]) != 0) {
                        Toast.makeText(activity, "需要录音和存储权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                View testBtn = activity.btnStartTest;
                if(testBtn == null) {
                    // If the helper returns instead of throwing, throw null still raises a
                    // NullPointerException, so execution never continues with a missing view.
                    v4.DensityUtils.throwUninitializedPropertyAccessException("btnStartTest");
                    throw null;
                }
                // The controls switch to the running state before start() is called, so if the
                // tester field is null they stay in that state when the exception is raised.
                testBtn.setEnabled(false);
                View stopBtn = activity.btnStopTest;
                if(stopBtn == null) {
                    v4.DensityUtils.throwUninitializedPropertyAccessException("btnStopTest");
                    throw null;
                }
                stopBtn.setEnabled(true);
                View progressBar = activity.progressBar;
                if(progressBar == null) {
                    v4.DensityUtils.throwUninitializedPropertyAccessException("progressBar");
                    throw null;
                }
                progressBar.setVisibility(View.VISIBLE);
                TextView statusText = activity.tvStatus;
                if(statusText == null) {
                    v4.DensityUtils.throwUninitializedPropertyAccessException("tvStatus");
                    throw null;
                }
                statusText.setText("正在测试延迟...");
                LatencyTester tester = activity.audioLatencyTester;
                if(tester != null) {
                    // Unlike the default branch, this starts the tester without checking its
                    // playing flag.
                    tester.start();
                } else {
                    v4.DensityUtils.throwUninitializedPropertyAccessException("audioLatencyTester");
                    throw null;
                }
                break;
            }
            case 1: {
                final LatencyTestActivity a = this.activity;
                LatencyTester tester = a.audioLatencyTester;
                if(tester != null) {
                    // The tester is stopped before any view is checked, so a missing view throws
                    // after stopping, leaving the controls partly reset.
                    tester.stop();
                    View startButton = a.btnStartTest;
                    if(startButton == null) {
                        v4.DensityUtils.throwUninitializedPropertyAccessException("btnStartTest");
                        throw null;
                    }
                    startButton.setEnabled(true);
                    View stopBtn = a.btnStopTest;
                    if(stopBtn == null) {
                        v4.DensityUtils.throwUninitializedPropertyAccessException("btnStopTest");
                        throw null;
                    }
                    stopBtn.setEnabled(false);
                    View progressBar = a.progressBar;
                    if(progressBar == null) {
                        v4.DensityUtils.throwUninitializedPropertyAccessException("progressBar");
                        throw null;
                    }
                    progressBar.setVisibility(View.GONE);
                    TextView statusText = a.tvStatus;
                    if(statusText != null) {
                        statusText.setText("测试已停止");
                    } else {
                        v4.DensityUtils.throwUninitializedPropertyAccessException("tvStatus");
                        throw null;
                    }
                } else {
                    v4.DensityUtils.throwUninitializedPropertyAccessException("audioLatencyTester");
                    throw null;
                }
                break;
            }
            default: {
                final LatencyTestActivity ac = this.activity;

                String[] permList = LatencyTestActivity.PERMISSIONS;
                // This is the same two-entry permission check as action 0, which returns before
                // the status text changes.
                for (int i = 0;i < 2;i += 1) {
                    if (ContextCompat.checkSelfPermission(ac, permList[i]) != 0) {
                        Toast.makeText(ac, "需要录音和存储权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                TextView status = ac.tvStatus;
                if (status == null) {
                    v4.DensityUtils.throwUninitializedPropertyAccessException("tvStatus");
                    throw null;
                }
                // The status text is set before the tester's state is read, so it stays shown even
                // when the playing branch reports an error instead of starting.
                status.setText("正在生成测试音调...");

                LatencyTester au = ac.audioLatencyTester;
                if (au != null) {
                    boolean playing = au.playing;
                    // While the tester is playing, nothing is restarted; the message is passed to
                    // the tester's onError callback.
                    if (playing)
                        au.onError.invoke("正在播放中，请稍后再试");
                    else
                        au.start();
                } else {
                    v4.DensityUtils.throwUninitializedPropertyAccessException("audioLatencyTester");
                    throw null;
                }
                break;
            }
        }
    }
}
