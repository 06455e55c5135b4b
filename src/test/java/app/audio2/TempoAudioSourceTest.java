package app.audio2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import adapi.AdUnit;
import app.decoder.AudioBuffer;
import app.decoder.FileDecoder;
import playback.AudioSettings;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TempoAudioSourceTest {
    static final int RATE = 48000;

    static short tone(double freq, int frame) {
        return (short) (10000 * Math.sin(2 * Math.PI * freq * frame / RATE));
    }

    /**
     * Writes the same header and 16-bit stereo 48 kHz layout as WaveLoaderTest.wav, with the same
     * left and right samples.
     */
    static File writeTone(double freq, int ms) throws Exception {
        int frames = RATE * ms / 1000;
        ByteBuffer pcm = ByteBuffer.allocate(frames * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < frames; i++) {
            pcm.putShort(tone(freq, i)).putShort(tone(freq, i));
        }
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt(36 + frames * 4).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 2).putInt(RATE).putInt(RATE * 4)
                .putShort((short) 4).putShort((short) 16).put("data".getBytes()).putInt(frames * 4);
        File f = File.createTempFile("tone", ".wav");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(h.array());
            out.write(pcm.array());
        }
        return f;
    }

    /**
     * Runs the source on its own and collects every buffer's bytes until one of type 3, which is
     * kept too.
     */
    static short[] render(File wav, int durationMs, AudioSettings settings) throws Exception {
        TempoAudioSource source = new TempoAudioSource(0, durationMs, new AdUnit(wav.getPath()), settings);
        source.configure(2, RATE, 2);
        FileDecoder decoder = new FileDecoder(wav.getPath(), RATE, 2, 2);
        source.setSource(decoder);
        decoder.prepare(7680);
        decoder.configure(0, durationMs);
        source.start();
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        AudioBuffer buffer;
        do {
            buffer = source.read();
            ByteBuffer out = buffer.output;
            all.write(out.array(), out.position(), out.remaining());
        } while (buffer.type != 3);
        byte[] b = all.toByteArray();
        short[] s = new short[b.length / 2];
        ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        return s;
    }

    @Test
    public void gainAndFadeInApplyToEverySample() throws Exception {
        File wav = writeTone(440, 1000);
        AudioSettings settings = new AudioSettings();
        settings.volume = 0.5f;
        settings.params.fadeInSeconds = 0.1f;
        short[] out = render(wav, 1000, settings);
        // RATE * 2 shorts is exactly 1 s of stereo, so volume and fade must not change the length.
        assertEquals(RATE * 2, out.length);
        for (int i = 0; i < RATE; i++) {
            // The 0.1 s fade is a linear ramp over 4800 frames. Frame 2400 is at half gain, times
            // the 0.5 volume, so a quarter of the tone. A tolerance of 2.5 absorbs rounding.
            float expected = tone(440, i) * Math.min(1f, i / 4800f) * 0.5f;
            // Only the left channel, at even indices, is checked.
            assertEquals("frame " + i, expected, out[2 * i], 2.5f);
        }
    }

    @Test
    public void speedShortensAndSemitonesRaisePitch() throws Exception {
        File wav = writeTone(440, 2000);
        AudioSettings settings = new AudioSettings();
        settings.tempo = 1.25f;
        settings.pitch = 12;
        short[] out = render(wav, 2000, settings);
        int frames = out.length / 2;
        // 2 s at tempo 1.25 gives 1.6 s, which is 76800 frames, with 5% allowed.
        assertEquals(2 * RATE / 1.25, frames, 0.05 * 2 * RATE / 1.25);
        // The middle half keeps the edges of the stretch out of the count.
        int from = frames / 4, to = frames * 3 / 4, crossings = 0;
        for (int i = from + 1; i < to; i++) {
            if ((out[2 * i - 2] < 0) != (out[2 * i] < 0)) crossings++;
        }
        // A sine crosses zero twice per cycle. 12 semitones doubles 440 Hz to 880 Hz, and only 3%
        // is allowed, so the pitch must not follow the tempo.
        double freq = crossings / 2.0 / ((to - from) / (double) RATE);
        assertTrue("frequency " + freq, Math.abs(freq - 880) < 880 * 0.03);
    }
}
