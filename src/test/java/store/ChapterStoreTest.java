package store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evvivel.midi_fluidsynth.data.Chapter;
import com.evvivel.midi_fluidsynth.data.Note;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChapterStoreTest {
    @Test
    public void savedChapterReloadsWithTheSameNotes() throws Exception {
        ChapterStore store = Stores.chapterStore;
        Chapter chapter = new Chapter(1.0F, 0, 2400, 1000);
        // Each row is {note, start ms, duration ms}, as the asserts below read them.
        int[][] notes = {{60, 0, 300}, {64, 450, 300}, {67, 900, 250}, {72, 1400, 800}};
        for (int[] n : notes) {
            chapter.addNote(new Note((byte) n[0], (byte) 100, n[2], n[1], chapter));
        }
        chapter.setKey("1.mid");
        store.chapters.put("1.mid", chapter);
        File file = File.createTempFile("chapter", ".mid");
        store.saveChapter("1.mid", file);

        Chapter loaded = store.loadChapter(file.getAbsolutePath());

        // The loaded chapter must also be registered in the store under its key.
        assertEquals(store.getChapter(loaded.getKey()), loaded);
        assertEquals(2400, loaded.getDurationMs());
        assertEquals(4, loaded.getItems().size());
        for (int i = 0; i < notes.length; i++) {
            Note note = loaded.getItems().get(i);
            assertEquals(notes[i][0], note.getNode());
            assertEquals(notes[i][1], note.getStartOffsetMs());
            assertEquals(notes[i][2], note.getDurationMs());
            assertEquals(100, note.getVelocity());
        }
    }

    @Test
    public void fileThatIsNotMidiIsNotLoaded() throws Exception {
        File file = File.createTempFile("song", ".mid");
        // A WAV-style RIFF header, so the .mid extension alone must not make it load.
        Files.write(file.toPath(), "RIFF0000WAVEfmt ".getBytes("US-ASCII"));
        assertNull(Stores.chapterStore.loadChapter(file.getAbsolutePath()));
    }
}
