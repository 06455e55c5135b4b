package app.preset.ui;

import static pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.EditorTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evvivel.midi_fluidsynth.data.Chapter;
import com.evvivel.midi_fluidsynth.data.Note;

import app.audio.mix.AudioMixer;
import java.io.ByteArrayOutputStream;
import org.robolectric.shadows.ShadowAudioTrack;

import app.mix.MixItemData;
import app.mix.Track;

import java.io.File;
import java.nio.file.Files;

import app.music.task.AppStateHolder;
import org.robolectric.Robolectric;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.midi.PianoView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.midi.ElriVikView;
import app.elrivik.ClipBlock;
import store.Stores;

@RunWith(RobolectricTestRunner.class)
public class PianoRollJobsTest {
    final MidiTrackJobsTest jobs = new MidiTrackJobsTest();
    Track track;
    PianoPanelController panel;

    @Before
    public void openPianoTrack() throws Exception {
        jobs.openDemo();
        track = jobs.addPianoTrack();
        panel = jobs.activity.midiDetailPage;
        PianoView piano = panel.pianoView;
        waitFor(() -> piano.soundFontPlayer != null && piano.soundFontPlayer.isInitialized);
        if (piano.getWidth() == 0) {
            piano.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            piano.layout(0, 0, 1080, 300);
        }
    }

    void tapKey(float x) throws InterruptedException {
        PianoView piano = panel.pianoView;
        long now = SystemClock.uptimeMillis();
        piano.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 250, 0));
        // Advancing the main looper 200 ms between down and up gives the note a real length. The
        // 100 ms after the up lets the release be handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        piano.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, 250, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Record on, four keys, record off: the clip the recording became. */
    MixItemData recordFourNotes() throws InterruptedException {
        panel.recordButton.performClick();
        assertNotNull(panel.recordingChapter);
        for (int i = 0; i < 4; i++) {
            // Taps at x = 10, 90, 170 and 250 give four separate notes.
            tapKey(10 + i * 80);
        }
        panel.recordButton.performClick();
        assertEquals(null, panel.recordingChapter);
        // The finished recording is added as the last segment.
        return (MixItemData) track.segments.get(track.segments.size() - 1);
    }

    @Test
    public void recordedKeysBecomeMidiClip() throws Exception {
        int before = track.segments.size();
        MixItemData clip = recordFourNotes();
        assertEquals(before + 1, track.segments.size());
        Chapter chapter = (Chapter) Stores.chapterStore.chapters.get(clip.sourcePath);
        assertNotNull(chapter);
        assertEquals(4, chapter.getItems().size());
        assertTrue(clip.sourcePath.endsWith(".mid"));
    }

    /**
     * Clicking the record icon opens the piano roll. The roll is laid out at 1080×1200 so that
     * rowY and keysOffsetX map to real cells.
     */
    ElriVikView openRoll() {
        panel.recordIcon.performClick();
        ElriVikView roll = panel.elriVikView;
        assertNotNull(roll);
        roll.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        roll.layout(0, 0, 1080, 1200);
        return roll;
    }

    /**
     * Sends a down event and an up event 100 ms later. If the target differs from the start, it
     * also sends four moves 20 ms apart at 1/4, 2/4, 3/4 and all of the way. A tap therefore has
     * no move events. The idle afterwards runs the handlers the gesture posts.
     */
    static void touch(View v, float x, float y, float toX, float toY) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        if (toX != x || toY != y) {
            for (int i = 1; i <= 4; i++) {
                v.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE,
                        x + (toX - x) * i / 4, y + (toY - y) * i / 4, 0));
            }
        }
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Gives the y of the middle of a grid row, taking scrolling and the ruler height into account.
     * For example, with rulerOffsetY 40, rowHeight 20, scrollY 0 and row 5, it returns 40 + 100 +
     * 10 = 150.
     */
    float rowY(ElriVikView roll, int row) {
        return roll.rulerOffsetY + (row - roll.scrollY / roll.grid.rowHeight) * roll.grid.rowHeight + roll.grid.rowHeight / 2f;
    }

    ClipBlock tapNewNote(ElriVikView roll) throws InterruptedException {
        int before = track.segments.size();
        // Row 67 holds note 60. A tap on an empty cell creates a clip containing that one note.
        touch(roll, roll.keysOffsetX + 40, rowY(roll, 67), roll.keysOffsetX + 40, rowY(roll, 67));
        assertEquals(1, roll.grid.clips.size());
        ClipBlock clip = (ClipBlock) roll.grid.clips.get(0);
        assertEquals(1, clip.chapter.getItems().size());
        assertEquals(60, clip.chapter.getItems().get(0).getNode());
        assertEquals(before + 1, track.segments.size());
        return clip;
    }

    @Test
    public void tapInRollAddsNoteClip() throws Exception {
        tapNewNote(openRoll());
    }

    @Test
    public void tapOnNoteDeletesIt() throws Exception {
        ElriVikView roll = openRoll();
        ClipBlock clip = tapNewNote(roll);
        // The same tap again hits the note just created, which removes it. The emptied chapter
        // must also be the one the store holds for the clip's file.
        touch(roll, roll.keysOffsetX + 40, rowY(roll, 67), roll.keysOffsetX + 40, rowY(roll, 67));
        assertEquals(0, clip.chapter.getItems().size());
        MixItemData item = (MixItemData) panel.chordSession.noteMap.get(clip.chapter.getKey());
        assertEquals(0, ((Chapter) Stores.chapterStore.chapters.get(item.sourcePath)).getItems().size());
    }

    @Test
    public void dragMovesNoteAndUndoRestoresIt() throws Exception {
        ElriVikView roll = openRoll();
        ClipBlock clip = tapNewNote(roll);
        float y = rowY(roll, 67);
        // Dragging down three rows lowers the note by three, from 60 to 57.
        touch(roll, roll.keysOffsetX + 40, y, roll.keysOffsetX + 40, y + 3 * roll.grid.rowHeight);
        assertEquals(57, clip.chapter.getItems().get(0).getNode());
        MixItemData item = (MixItemData) panel.chordSession.noteMap.get(clip.chapter.getKey());
        assertEquals(57, ((Chapter) Stores.chapterStore.chapters.get(item.sourcePath)).getItems().get(0).getNode());

        panel.chordSession.undoButton.performClick();
        assertEquals(60, clip.chapter.getItems().get(0).getNode());
    }

    @Test
    public void dragOnRightEdgeResizesNote() throws Exception {
        ElriVikView roll = openRoll();
        ClipBlock clip = tapNewNote(roll);
        app.elrivik.NoteBlock block = clip.notes.get(0);
        int before = clip.chapter.getItems().get(0).getDurationMs();
        // The touch starts 4 px inside the note's right end and moves left by half its length.
        // That shortens the note without changing its pitch.
        float edge = roll.keysOffsetX + block.startTick + block.duration - 4;
        float y = rowY(roll, 67);
        touch(roll, edge, y, edge - block.duration / 2f, y);
        int after = clip.chapter.getItems().get(0).getDurationMs();
        assertTrue(before + " -> " + after, after > 0 && after < before);
        MixItemData item = (MixItemData) panel.chordSession.noteMap.get(clip.chapter.getKey());
        assertEquals(after, ((Chapter) Stores.chapterStore.chapters.get(item.sourcePath)).getItems().get(0).getDurationMs());
        assertEquals(60, clip.chapter.getItems().get(0).getNode());
    }

    @Test
    public void playingProjectSoundsTheRecordedNotes() throws Exception {
        // Setting the playhead to 1000 before recording places the clip there. That leaves a span
        // before it that is checked for silence.
        jobs.activity.seekGroup.setProgress(1000);
        MixItemData clip = recordFourNotes();
        Chapter chapter = (Chapter) Stores.chapterStore.chapters.get(clip.sourcePath);
        assertEquals(4, chapter.getItems().size());
        // Back closes the MIDI page. Play has to be enabled before it is pressed.
        jobs.activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(jobs.activity.playButton.isEnabled());

        ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.OnAudioDataWrittenListener capture = (t, data, format) -> {
            // Writes come from the playback side, so they lock the same stream that the wait reads
            // the size of.
            synchronized (played) {
                played.write(data, 0, data.length);
            }
        };
        AudioMixer mixer = jobs.activity.seekGroup.mixAudioPlayer;
        int clipStart = clip.getScaledStart();
        int end = clipStart + chapter.getDurationMs();
        jobs.activity.seekGroup.setProgress(0);
        // Runs the seek to 0 before capture starts, so the captured audio begins at time 0.
        shadowOf(Looper.getMainLooper()).idle();
        // The listener is static in ShadowAudioTrack. The finally block removes it and stops the
        // mixer so neither leaks into later tests.
        ShadowAudioTrack.addAudioDataListener(capture);
        try {
            jobs.activity.playButton.performClick();
            // 192 bytes per ms matches level(), which reads 96 16-bit values per ms. For example,
            // end = 1500 needs 288000 bytes.
            waitFor(() -> played.size() >= end * 192, 1500);
        } finally {
            ShadowAudioTrack.removeAudioDataListener(capture);
            mixer.running.set(false);
        }
        byte[] pcm = played.toByteArray();
        assertTrue("silent between the tone and the clip", level(pcm, 400, clipStart - 50) == 0);
        for (Note note : chapter.getItems()) {
            // Each note is checked from 20 ms to 150 ms after its start. The window begins after
            // the onset.
            int at = clipStart + note.getStartOffsetMs();
            assertTrue("note at " + at, level(pcm, at + 20, at + 150) > 50);
        }
    }

    /**
     * Returns the mean absolute 16-bit little-endian value between the two times. The upper bound
     * is clamped to the data that was captured. An empty range gives 0.
     */
    static double level(byte[] pcm, int fromMs, int toMs) {
        long sum = 0;
        int from = fromMs * 96, to = Math.min(toMs * 96, pcm.length / 2);
        for (int i = from; i < to; i++) {
            // The low byte is masked to stay unsigned. The high byte keeps its sign.
            sum += Math.abs((short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8)));
        }
        return to > from ? sum / (double) (to - from) : 0;
    }

    @Test
    public void recordedNotesSurviveSaveAndReopen() throws Exception {
        MixItemData clip = recordFourNotes();
        Chapter chapter = (Chapter) Stores.chapterStore.chapters.get(clip.sourcePath);

        File projectJson = new File(AppStateHolder.state.getProjectDir("demo"), "project.json");
        byte[] old = Files.readAllBytes(projectJson.toPath());
        // Saving finishes later, so the test waits until the file's bytes differ from before. A
        // read failure during the write counts as not done yet.
        jobs.activity.saveProject();
        waitFor(() -> {
            try {
                return !java.util.Arrays.equals(old, Files.readAllBytes(projectJson.toPath()));
            } catch (Exception e) {
                return false;
            }
        });
        // Clearing the cache forces the reopened editor to read the notes back from the saved
        // files.
        Stores.chapterStore.chapters.clear();

        TrackEditActivity reopened = Robolectric.buildActivity(TrackEditActivity.class, jobs.activity.getIntent()).setup().get();
        waitFor(() -> reopened.viewModel.trackInfo != null && reopened.seekGroup.getLineCount() == 7);
        // Index 6 is the seventh line, the MIDI track added in setup.
        Track again = reopened.seekGroup.getMixLines().get(6);
        assertEquals(256, again.getType().trackId);
        MixItemData loaded = (MixItemData) again.segments.get(again.segments.size() - 1);
        Chapter back = Stores.chapterStore.getChapter(loaded.sourcePath);
        assertNotNull(back);
        assertEquals(4, back.getItems().size());
        for (int i = 0; i < 4; i++) {
            assertEquals(chapter.getItems().get(i).getNode(), back.getItems().get(i).getNode());
        }
    }
}
