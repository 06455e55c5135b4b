package pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit;

import static pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.EditorTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import app.mix.MixItemData;
import app.mix.Track;
import app.music.task.AppBootstrap;
import app.music.task.AppStateHolder;
import app.music.task.SaveDelayTask;
import app.project.ObserveProjectsLambdaKt;
import app.project.ProjectRepository;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.App;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import v4.DensityUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class RecordJobsTest {
    TrackEditActivity activity;
    final ByteArrayOutputStream fed = new ByteArrayOutputStream();
    // what the mixer hands to the AudioTrack
    final ByteArrayOutputStream played = new ByteArrayOutputStream();
    final ShadowAudioTrack.OnAudioDataWrittenListener capture = (audioTrack, data, format) -> {
        synchronized (played) {
            played.write(data, 0, data.length);
        }
    };

    // The microphone: a ramp that does not repeat within the take, handed over at about the real pace.
    final ShadowAudioRecord.AudioRecordSource microphone = new ShadowAudioRecord.AudioRecordSource() {
        @Override
        public int readInByteArray(byte[] out, int offset, int size, boolean blocking) {
            synchronized (fed) {
                for (int i = 0; i + 1 < size; i += 2) {
                    // n counts samples across all reads, so each read continues the ramp where the
                    // last one stopped.
                    int n = fed.size() / 2 + i / 2;
                    short s = (short) ((n * 7) % 30000 - 15000);
                    out[offset + i] = (byte) s;
                    out[offset + i + 1] = (byte) (s >> 8);
                }
                // Every byte handed over is kept, an odd last byte included, for comparison with
                // the saved file.
                fed.write(out, offset, size);
            }
            try {
                // 192 bytes a ms is 48000 frames a second of two 16-bit channels: 3840 bytes sleep
                // 20 ms.
                Thread.sleep(size / 192);
            } catch (InterruptedException ignored) {
            }
            return size;
        }
    };

    @Before
    public void openDemo() throws Exception {
        activity = EditorTestSupport.openDemo();
        // Recording needs RECORD_AUDIO granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        ShadowAudioRecord.setSource(microphone);
        // No delay, so the clip holds everything that was fed.
        AppStateHolder.state.recordingDelay = 0;
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        ShadowAudioTrack.removeAudioDataListener(capture);
        activity.seekGroup.mixAudioPlayer.running.set(false);
    }
    @Test
    public void aTakeBecomesAClipAtTheRecordPosition() throws Exception {
        activity.seekGroup.setProgress(200);
        shadowOf(Looper.getMainLooper()).idle();
        // The clip start is compared with the mixer's position, not with the 200 asked for.
        int recordPosition = (int) activity.seekGroup.mixAudioPlayer.getPlaybackPositionMs();
        activity.addDefaultTrack();
        // The demo has six lines, so the new track is at index 6.
        Track track = activity.seekGroup.getMixLines().get(6);
        assertEquals(0, track.segments.size());

        // The close icon starts a take, and the second click stops it.
        activity.trackDetailPage.closeIcon.performClick();
        assertTrue(activity.trackDetailPage.recorderItem.isRecording());
        // 48000 * 4 / 2 = 96000 bytes, half a second of feed.
        waitFor(() -> fed.size() >= 48000 * 4 / 2);
        activity.trackDetailPage.closeIcon.performClick();
        waitFor(() -> track.segments.size() == 1);

        MixItemData clip = (MixItemData) track.segments.get(0);
        assertTrue(clip.sourcePath, clip.sourcePath.endsWith(".wav"));
        assertEquals(recordPosition, clip.startPosition, 1);
        byte[] file = Files.readAllBytes(new File(clip.sourcePath).toPath());
        byte[] heard;
        synchronized (fed) {
            heard = fed.toByteArray();
        }
        // After the 44-byte header, the file holds exactly the bytes fed.
        assertArrayEquals(heard, Arrays.copyOfRange(file, 44, file.length));
        // 96000 bytes / 4 = 24000 frames, which is 500 ms.
        assertEquals(heard.length / 4 * 1000 / 48000, clip.duration, 1);
    }

    @Test
    public void twoTakesPastTheEndHoldWhatWasFedThenATakeAtZeroAndPlayGiveTheWholeMix() throws Exception {
        activity.addDefaultTrack();
        Track track = activity.seekGroup.getMixLines().get(6);
        int[] playheads = {1000, 3000};
        int[] lengths = {400, 300};
        int[] at = new int[2];
        int[] fedAt = new int[3];
        for (int take = 0; take < 2; take++) {
            activity.seekGroup.setProgress(playheads[take]);
            shadowOf(Looper.getMainLooper()).idle();
            at[take] = (int) activity.seekGroup.mixAudioPlayer.getPlaybackPositionMs();
            // 400 ms at 192 bytes a ms is 76800 bytes past what was fed before this take.
            int until = fedAt[take] + lengths[take] * 192, clips = take + 1;
            activity.trackDetailPage.closeIcon.performClick();
            assertEquals("the timeline plays along", 1, activity.seekGroup.playMode);
            waitFor(() -> fed.size() >= until);
            // the mix under the take ended at once; the take's timeline runs on from its start by the clock
            assertEquals(at[take], activity.seekGroup.getCurrentPosition());
            // Advances the looper clock by the take's length so the playhead moves that far.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lengths[take]));
            activity.trackDetailPage.closeIcon.performClick();
            waitFor(() -> track.segments.size() == clips);
            assertEquals(0, activity.seekGroup.playMode);
            // The tolerance is one pixel's worth of time.
            assertEquals("the playhead rests where the take ended", at[take] + lengths[take],
                    activity.seekGroup.mixAudioPlayer.getPlaybackPositionMs(), activity.seekGroup.groupView.pixelToTime(1));
            // Marks where the next take's bytes start in fed.
            fedAt[take + 1] = fed.size();
        }
        // The takes lie over 1000 ms apart, so the match within 1 ms below finds each take's own
        // clip.
        assertTrue(at[0] + " " + at[1], at[1] - at[0] > 1000);
        for (int take = 0; take < 2; take++) {
            MixItemData clip = null;
            for (Object o : track.segments) {
                if (Math.abs(((MixItemData) o).startPosition - at[take]) <= 1) {
                    clip = (MixItemData) o;
                }
            }
            assertTrue("a clip at " + at[take], clip != null);
            byte[] file = Files.readAllBytes(new File(clip.sourcePath).toPath());
            byte[] heard;
            synchronized (fed) {
                heard = Arrays.copyOfRange(fed.toByteArray(), fedAt[take], fedAt[take + 1]);
            }
            assertArrayEquals(heard, Arrays.copyOfRange(file, 44, file.length));
        }

        // a take at 0 on a new track plays the timeline from 0 along with it
        activity.addDefaultTrack();
        Track third = activity.seekGroup.getMixLines().get(activity.seekGroup.getLineCount() - 1);
        seekTo(0);
        short[] mix = EditorTestSupport.mixOfAllClips(activity);
        // Listening starts only now, so played holds this take's mix from 0.
        ShadowAudioTrack.addAudioDataListener(capture);
        // 300 ms of feed is 57600 bytes.
        int until = fed.size() + 300 * 192;
        activity.trackDetailPage.closeIcon.performClick();
        // mix.length * 2 is the mix in bytes.
        waitFor(() -> fed.size() >= until && played.size() >= mix.length * 2);
        assertArrayEquals(mix, EditorTestSupport.samples(played.toByteArray(), 0));
        activity.trackDetailPage.closeIcon.performClick();
        waitFor(() -> third.segments.size() == 1);

        // then play from the playhead gives the whole mix, the new take with it, and rests
        short[] all = EditorTestSupport.mixOfAllClips(activity);
        // Cleared so the play below is compared on its own.
        synchronized (played) {
            played.reset();
        }
        seekTo(0);
        activity.playButton.performClick();
        // Ends once the whole mix is out, the player has stopped and the icon shows play again.
        waitFor(() -> played.size() >= all.length * 2 && !activity.seekGroup.mixAudioPlayer.trackHolder.isPlaying()
                && shadowOf(activity.playButton.getDrawable()).getCreatedFromResId() == R.drawable.ic_play_start);
        assertArrayEquals(all, EditorTestSupport.samples(played.toByteArray(), 0));
    }

    /** Moves the playhead as a drag does, and waits until the mixer has taken the seek (a user's tap comes later). */
    void seekTo(int ms) throws InterruptedException {
        activity.seekGroup.setProgress(ms);
        shadowOf(Looper.getMainLooper()).idle();
        // -1 in both fields means the mixer has no seek left to apply.
        waitFor(() -> activity.seekGroup.mixAudioPlayer.seekTarget == -1 && activity.seekGroup.mixAudioPlayer.pendingSeek == -1);
    }

    @Test
    public void theStoredRecordingDelayIsCutFromTheTakesStartAfterARestart() throws Exception {
        // the latency test stored 100 ms; the app starts again, its state as in a new process
        new SaveDelayTask(AppStateHolder.state, 100).invoke();
        // -1 differs from the stored 100, so a rangeStart of 100 shows that onCreate read the
        // stored value back.
        AppStateHolder.state.recordingDelay = -1;
        RuntimeEnvironment.getApplication().onCreate();
        activity.addDefaultTrack();
        Track track = activity.seekGroup.getMixLines().get(6);

        activity.trackDetailPage.closeIcon.performClick();
        waitFor(() -> fed.size() >= 48000 * 4 / 2);
        activity.trackDetailPage.closeIcon.performClick();
        waitFor(() -> track.segments.size() == 1);

        MixItemData clip = (MixItemData) track.segments.get(0);
        int recorded;
        synchronized (fed) {
            recorded = fed.size() / 4 * 1000 / 48000;
        }
        // The delay is cut from the take's start: rangeStart is 100 and the length is 100 ms
        // shorter.
        assertEquals(100, clip.rangeStart);
        assertEquals(recorded - 100, clip.duration, 1);
    }
}
