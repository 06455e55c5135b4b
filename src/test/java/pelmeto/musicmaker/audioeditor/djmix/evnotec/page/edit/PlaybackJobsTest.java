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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import app.audio.mix.MixListener;
import app.audio.mix.ProgressListener;
import app.mix.MixItemData;
import app.music.task.AppBootstrap;
import app.music.task.AppStateHolder;
import app.project.ObserveProjectsLambdaKt;
import app.project.ProjectRepository;
import app.stem.model.MediaItem;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.App;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import v4.DensityUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class PlaybackJobsTest {
    TrackEditActivity activity;
    /**
     * Written on the audio thread and read on the test thread, so both sides lock played.
     */
    final ByteArrayOutputStream played = new ByteArrayOutputStream();
    final ShadowAudioTrack.OnAudioDataWrittenListener capture = (track, data, format) -> {
        synchronized (played) {
            played.write(data, 0, data.length);
        }
    };

    @Before
    public void openDemo() throws Exception {
        EditorTestSupport.startProgram();
        // Written after the demo is copied and before the editor opens, so the editor finds it.
        // Times are seconds: C runs from 0 to 100 ms and G from 100 to 250 ms.
        File chords = new File(AppStateHolder.state.getProjectDir("demo"), "Extra/chord.txt");
        chords.getParentFile().mkdirs();
        Files.write(chords.toPath(), "0.00 0.10 C\n0.10 0.25 G\n".getBytes(StandardCharsets.UTF_8));
        activity = EditorTestSupport.openEditor();
        ShadowAudioTrack.addAudioDataListener(capture);
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(capture);
        // Stops the mixer's threads so they do not run on into the next test.
        activity.seekGroup.mixAudioPlayer.running.set(false);
    }
    int peak() {
        byte[] b;
        synchronized (played) {
            b = played.toByteArray();
        }
        int peak = 0;
        // Decodes little-endian 16-bit and skips a trailing odd byte; abs of -32768 is 32768.
        for (int i = 0; i + 1 < b.length; i += 2) {
            peak = Math.max(peak, Math.abs((short) ((b[i] & 0xff) | (b[i + 1] << 8))));
        }
        return peak;
    }

    @Test
    public void playButtonPlaysTheTimelineThroughTheMixer() throws Exception {
        int[] completes = countCompletes();
        long[] reached = new long[1];
        activity.seekGroup.mixAudioPlayer.progressListeners.add(
                (ProgressListener) (position, loop) -> reached[0] = Math.max(reached[0], position));

        activity.playButton.performClick();

        waitFor(() -> completes[0] > 0);
        assertTrue("the clip's tone reached the AudioTrack", peak() > 1000);
        assertTrue("the playhead moved: " + reached[0], reached[0] > 0);
    }

    int[] countCompletes() {
        int[] completes = new int[1];
        activity.seekGroup.mixAudioPlayer.decoderListeners.add(new MixListener() {
            public void onReady() {}
            public void onRelease() {}
            public void onStopped() {}
            public void onComplete() {
                completes[0]++;
            }
        });
        return completes;
    }

    @Test
    public void undoneClipVolumeIsHeardInTheNextPlay() throws Exception {
        MixItemData clip = (MixItemData) activity.seekGroup.getMixLines().get(0).segments.get(0);
        // The peak of the mix at the clip's own volume, taken before any change.
        int mixPeak = 0;
        for (short v : EditorTestSupport.mixOfAllClips(activity)) {
            mixPeak = Math.max(mixPeak, Math.abs(v));
        }
        // a first play: the mixer's threads hold the timeline from now on
        int[] completes = countCompletes();
        activity.playButton.performClick();
        waitFor(() -> completes[0] > 0);
        // Selecting the clip makes the volume apply to it; commit records the step that the undo
        // below reverses.
        activity.seekGroup.groupView.selectedItem = clip;
        activity.seekGroup.setSelectedItemVolume(-6.0f);
        activity.seekGroup.getTransaction().commit();
        // the mixer has taken the clip at -6 dB
        waitFor(() -> activity.seekGroup.mixAudioPlayer.pendingInput == null);
        // The undo comes after the mixer took -6 dB, so the next play must be back at mixPeak.
        activity.findViewById(R.id.id_undo).performClick();
        synchronized (played) {
            played.reset();
        }
        // Reset so that the wait below sees only the second play's completion.
        completes[0] = 0;

        activity.playButton.performClick();

        waitFor(() -> completes[0] > 0);
        assertEquals(mixPeak, peak());
    }

    @Test
    public void tenPlaysInARowEachGiveTheWholeMixThenRest() throws Exception {
        // 48 kHz stereo matches what mixOfAllClips assumes of every source.
        File second = EditorTestSupport.toneWav(new File(RuntimeEnvironment.getApplication().getFilesDir(), "second.wav"), 48000, 2, 1000);
        ArrayList<MediaItem> picked = new ArrayList<>();
        picked.add(new MediaItem(second.getAbsolutePath()));
        activity.onMediaSelected(null, picked);
        waitFor(() -> activity.seekGroup.getLineCount() == 7);
        short[] mix = EditorTestSupport.mixOfAllClips(activity);
        // each play: the sum of the seven clips, nothing before or after it, then the icon and playhead at rest
        int[] completes = countCompletes();
        // Each run's samples start where the last run's ended; assertArrayEquals also fails on any
        // extra or missing sample.
        int from = 0;
        for (int run = 1; run <= 10; run++) {
            completes[0] = 0;
            activity.playButton.performClick();
            // The wait also covers the rest state: scroll back at 0 and the play icon shown again.
            waitFor(() -> completes[0] > 0 && activity.seekGroup.scrollView.getScrollX() == 0
                    && shadowOf(activity.playButton.getDrawable()).getCreatedFromResId() == R.drawable.ic_play_start);
            byte[] all;
            synchronized (played) {
                all = played.toByteArray();
            }
            assertArrayEquals("play " + run, mix, EditorTestSupport.samples(all, from));
            from = all.length;
        }
    }

    @Test
    public void theChordTrackFollowsThePlayhead() throws Exception {
        activity.chordToggleButton.performClick();
        waitFor(() -> activity.upperChordView.chords.size() == 2);
        assertEquals("C", activity.upperChordView.currentChord.chord.name);

        // 150 ms falls inside G's span of 100 to 250 ms.
        activity.seekGroup.setProgress(150);
        waitFor(() -> activity.lowerChordView.currentChord != null && activity.lowerChordView.currentChord.chord.name.equals("G"));
        assertEquals("G", activity.upperChordView.currentChord.chord.name);
    }
}
