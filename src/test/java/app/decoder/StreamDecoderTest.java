package app.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import app.preset.LoadPresetsTask;
import app.preset.PresetKey;
import app.preset.SoundFontStore;

import com.evvivel.midi_fluidsynth.data.Chapter;
import com.evvivel.midi_fluidsynth.data.Note;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import store.ChapterStore;
import store.Stores;

@RunWith(RobolectricTestRunner.class)
public class StreamDecoderTest {
    // mean absolute sample value of [fromMs, toMs) of 48 kHz stereo s16le
    private static double level(byte[] pcm, int fromMs, int toMs) {
        ByteBuffer buf = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
        long sum = 0;
        // Counts interleaved shorts at 96 per ms. getShort takes a byte index, hence i * 2.
        int from = fromMs * 48 * 2, to = toMs * 48 * 2;
        for (int i = from; i < to; i++) {
            sum += Math.abs(buf.getShort(i * 2));
        }
        return sum / (double) (to - from);
    }

    @Test
    public void midiClipRendersSoundAtItsNotes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The presets must be loaded before the default preset is looked up.
        new LoadPresetsTask(context, null).invoke(null, null);
        PresetKey piano = SoundFontStore.getDefaultPreset(context);
        assertEquals("piano", piano.group);

        ChapterStore store = Stores.chapterStore;
        Chapter chapter = new Chapter(1.0F, 0, 3000, 0);
        for (int i = 0; i < 4; i++) {
            // Notes 60, 62, 64 and 66. The fourth argument matches the starts the level check
            // uses: 600, 1200, 1800 and 2400 ms.
            chapter.addNote(new Note((byte) (60 + 2 * i), (byte) 100, 300, 600 + 600 * i, chapter));
        }
        chapter.setKey("render.mid");
        store.chapters.put("render.mid", chapter);
        store.update("render.mid", (byte) 100, piano, 1.0F, 0, 3000, 0);

        StreamDecoder decoder = new StreamDecoder("render.mid");
        decoder.prepare(7680);
        decoder.configure(0, 3000);
        // 3000 ms * 48 frames * 4 bytes = 576000 bytes. The decoder must fill exactly this, as
        // checked below.
        byte[] pcm = new byte[3000 * 48 * 4];
        int got = 0;
        while (true) {
            AudioBuffer buffer = decoder.read();
            int n = buffer.output.remaining();
            buffer.output.get(pcm, got, n);
            got += n;
            if (buffer.type == 3) break;
        }
        decoder.close();

        assertEquals(pcm.length, got);
        // Dead silence is required before the first note. The check stops at 590, 10 ms short of
        // it.
        assertEquals(0.0, level(pcm, 0, 590), 0.0);
        for (int i = 0; i < 4; i++) {
            int start = 600 + 600 * i;
            // Each note must be audible from 20 ms to 250 ms after its start.
            assertTrue("note " + i, level(pcm, start + 20, start + 250) > 50);
        }
    }
}
