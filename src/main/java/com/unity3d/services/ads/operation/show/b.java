/*
 * Packs many unrelated deferred actions into one Runnable. The constructor stores a case id plus a
 * receiver and a payload as plain Objects, and run() switches on the id, casts both to the types
 * that branch expects, and calls into it. Ids 0 to 15 each pick their own branch, and every other
 * id, negatives included, falls to the default preview-player branch. The casts happen only at run
 * time, so pairing an id with the wrong object types fails with ClassCastException when the task
 * runs, not when it is built.
 */
package com.unity3d.services.ads.operation.show;

import android.media.AudioRecord;
import android.net.Uri;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import async.AsyncCallback;

import app.audio.LatencyResult;
import app.audio.LatencyTester;

import callback.BiCallback;
import app.function.Callable2;
import callback.ResultCallback;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.store.core.api.Store;
import com.vungle.ads.internal.VungleInternal;
import com.vungle.ads.internal.load.f_2;
import com.vungle.ads.internal.load.g_2;
import com.vungle.ads.internal.ui.i_2;
import com.vungle.ads.internal.util.m_2;
import com.vungle.ads.internal.util.z_2;

import app.adapter.holder.SwitchItemHolder;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import messaging.MessageTarget;

import net.NetworkPinger;

import player.PreviewPlayer;

import result.ResultEmitter;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.SoundFxBeanLongAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.HomeActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.LatencyTestActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.HomeProjectFragment;

public final class b implements Runnable {

    public final Object receiver;
    public final Object payload;
    public final int caseId;


    /**
     * Arguments are stored unchecked; receiver and payload may be any type until run() casts them
     * for the branch that caseId selects.
     */
    public b(int caseId, Object receiver, Object payload) {
        this.caseId = caseId;
        this.receiver = receiver;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (caseId) {
            case 0: {
                ShowOperationState.a((ShowOperationState) receiver, (UnityAds.UnityAdsShowCompletionState) payload);
                break;
            }
            case 1: {
                ShowOperationState.b((ShowOperationState) receiver, (String) payload);
                break;
            }
            case 2: {
                Store.a((Integer) receiver, (String) payload);
                break;
            }
            case 3: {
                // Both calls always run in this order: first the ping on the receiver, then the
                // payload callback passed to VungleInternal.a.
                NetworkPinger.ping(receiver);
                VungleInternal.a((AsyncCallback) payload);
                break;
            }
            case 4: {
                f_2.a((g_2) receiver, (Throwable) payload);
                break;
            }
            case 5: {
                ResultEmitter.emit((ResultEmitter) receiver, (Serializable) payload);
                break;
            }
            case 6: {
                com.vungle.ads.internal.platform.b.b((com.vungle.ads.internal.platform.b) receiver, (Consumer) payload);
                break;
            }
            case 7:{
                MessageTarget.deliver((MessageTarget) receiver, (String) payload);
                break;
            }
            case 8:{
                i_2.c((i_2) receiver, (WebView) payload);
                break;
            }case 9:{
                m_2.a((String)receiver,(ResultCallback) payload);
                break;
            }
            case 10:{
                m_2.b((String) receiver,(BiCallback) payload);
                break;
            }
            case 11:{
                SoundFxBeanLongAdapter s = (SoundFxBeanLongAdapter) receiver;
                SwitchItemHolder holder = (SwitchItemHolder) payload;
                // Refreshes only the row the holder is bound to, as reported by
                // getBindingAdapterPosition when the task runs rather than when it was created.
                s.notifyItemChanged(holder.getBindingAdapterPosition());
                break;
            }
            case 12:{
                LatencyTestActivity m = (LatencyTestActivity) receiver;
                LatencyResult result = (LatencyResult) payload;

                ((View)m.btnStartTest).setEnabled(true);
                ((View)m.btnStopTest).setEnabled(false);
                ((View)m.progressBar).setVisibility( 8);
                ((TextView)m.tvStatus).setText("测试完成");

                ((TextView)m.tvLatencyResult).setText("延迟结果: " + result.delayMs + "ms");
                ((TextView)m.tvConfidence).setText("置信度: " + String.format("%.2f", result.confidence) + "%");

                ((TextView)m.tvDetails).setText(DensityUtils.trimIndent(
                        "\n                播放开始时间: " + result.playbackStartTime + "ms\n                录音检测时间: " + result.recordDetectionTime + "ms\n                音频强度: " + String.format("%.2f", result.peakIntensity) + "dB\n            "
                ));

                Toast.makeText(m, "延迟测试完成", Toast.LENGTH_SHORT).show();
                break;
            }
            case 13:{
                LatencyTestActivity m = (LatencyTestActivity) receiver;
                String message = (String) payload;

                ((View)m.btnStartTest).setEnabled(true);
                ((View)m.btnStopTest).setEnabled(false);

                ((View)m.progressBar).setVisibility(8);
                ((TextView)m.tvStatus).setText("测试出错: " + message);

                Toast.makeText(m, "测试出错: " + message, Toast.LENGTH_LONG).show();
                break;
            }
            case 14:{
                HomeProjectFragment m = (HomeProjectFragment) receiver;
                RecyclerView view = (RecyclerView) payload;

                view.smoothScrollToPosition(0);

                // getActivity returns null once the fragment is detached; the instanceof check
                // then fails, and only the scroll takes effect.
                FragmentActivity activity = m.getActivity();
                if (activity instanceof HomeActivity) {
                    ((HomeActivity) activity).selectTab(1, false);
                }
                break;
            }
            case 15:{
                LatencyTester m = (LatencyTester) receiver;
                Callable2 onDetect = (Callable2)payload;

                // The buffer holds 2048 16-bit samples; AudioRecord.read into a short array
                // returns a count of samples, not bytes, whatever the variable below is called.
                int bufferSize = 2048;
                short[] buffer =  new short[bufferSize];

                // A null recorder is tolerated: recording is not started, every read below yields
                // 0, and the loop keeps spinning until running is cleared.
                AudioRecord audioRecord = m.recorder;
                if (audioRecord != null) {
                    audioRecord.startRecording();
                }

                // The runnable wrapping onDetect is posted to the handler before recordStartTime
                // is stamped.
                m.handler.post(new z_2(onDetect, 2));

                // elapsedRealtime is monotonic, so the start time is not shifted by wall-clock
                // changes.
                m.recordStartTime = SystemClock.elapsedRealtime();

                // Record until stopped, appending the samples read each time to the recording buffer
                while (m.running) {
                    int bytesRead = 0;

                    AudioRecord audioRecord2 = m.recorder;
                    if (audioRecord2 != null) {
                        bytesRead = audioRecord2.read(buffer, 0, bufferSize);
                    }

                    // AudioRecord.read returns negative error codes or 0 when nothing was read;
                    // both skip the append.
                    if (bytesRead > 0) {
                        ArrayList<Short> bufferList = m.recordBuffer;
                        // The branches below copy exactly the first bytesRead samples: a full read
                        // of 2048 copies the whole buffer, a read of 512 copies buffer[0] through
                        // buffer[511], and a read of 1 copies only buffer[0].
                        ArrayList<Short> shortList = new ArrayList<Short>();

                        if (bytesRead < 0){
                            throw new IllegalArgumentException(("Requested element count " + bytesRead + " is less than zero.").toString());
                        } else if (bytesRead == 0) {
                            shortList = new ArrayList<Short>();
                        } else if (bytesRead >= bufferSize) {
                            for (final short s : buffer) {
                                shortList.add(s);
                            }

                        }else if (bytesRead != 1) {
                            ArrayList<Short> arrayList = new ArrayList<>(bytesRead);
                            int n = 0;
                            for (int i = 0; i < buffer.length; ++i) {
                                final short element =  buffer[i];
                                arrayList.add(Short.valueOf(element));
                                if (++n == bytesRead) {
                                    break;
                                }
                            }
                            shortList = arrayList;
                        } else {
                            shortList.add(buffer[0]);
                        }

                        // Samples are appended to the shared recordBuffer one at a time, so it
                        // keeps growing across iterations until running turns false.
                        for (Short value : shortList) {
                            bufferList.add(value);
                        }
                    }
                }

                // The recorder is stopped only after the loop ends, so this task holds its thread
                // for the whole recording.
                AudioRecord audioRecord3 = m.recorder;
                if (audioRecord3 != null) {
                    audioRecord3.stop();
                }
                break;
            }
            default:{
                // Preparation is asynchronous: prepareAsync returns at once, and the player is not
                // yet prepared when run() finishes.
                PreviewPlayer player = (PreviewPlayer) receiver;
                String inputPath = (String) payload;

                try {
                    // MediaPlayer accepts setDataSource only in its idle state, so a player marked
                    // needsReset is reset first; the flag is cleared only after reset returns.
                    if (player.needsReset) {
                        MediaPlayer mediaPlayer = player.mediaPlayer;
                        mediaPlayer.reset();
                        player.needsReset = false;
                    }
                    // source keeps the file as a Uri, while the player itself is given the raw
                    // path string.
                    player.source = Uri.fromFile(new File(inputPath));
                    MediaPlayer mediaPlayer = player.mediaPlayer;
                    mediaPlayer.setDataSource(inputPath);
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                    player.active = false;
                }

            }
        }
    }
}
