package app.audio.mix;

import app.audio.WaveLoaderTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

import adapi.AdUnit;
import app.audio2.TempoAudioSource;
import app.decoder.AudioBuffer;
import app.decoder.FileDecoder;
import app.mix.MixItemData;
import app.mix.MixProgramRef;
import app.mix.Track;
import app.music.task.AppStateHolder;
import playback.AudioSettings;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioMixerTest {
    static final int RATE = 48000;
    final ByteArrayOutputStream played = new ByteArrayOutputStream();
    /**
     * The listener is static on ShadowAudioTrack, so it is added in setUp and removed in tearDown
     * to keep other tests out of this buffer.
     */
    final ShadowAudioTrack.OnAudioDataWrittenListener capture = (track, data, format) -> {
        synchronized (played) {
            played.write(data, 0, data.length);
        }
        // a device's track takes the PCM at its playing pace; keep the writes from all landing at once
        try {
            // 48 kHz stereo 16-bit takes 192 bytes per ms, so dividing by 1536 paces writes at
            // about 8x real time. A 7680-byte chunk (40 ms of sound) waits 5 ms.
            Thread.sleep(data.length / 1536);
        } catch (InterruptedException ignored) {
        }
    };

    @Before
    public void setUp() {
        AppStateHolder.state.context = RuntimeEnvironment.getApplication();
        ShadowAudioTrack.addAudioDataListener(capture);
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(capture);
    }

    static File tone(double freq, int ms, int amp) throws Exception {
        return WaveLoaderTest.wav(ms, i -> (short) (amp * Math.sin(2 * Math.PI * freq * i / RATE)));
    }

    static MixItemData clip(File wav, int startMs, int durationMs, double speed, int semitones, float gainDb, float fadeIn) {
        MixItemData item = new MixItemData();
        item.sourcePath = wav.getPath();
        item.startPosition = startMs;
        item.duration = durationMs;
        item.totalDuration = durationMs;
        item.playbackRate = speed;
        item.pitch = semitones;
        item.gain = gainDb;
        item.fadeInSeconds = fadeIn;
        return item;
    }

    static Track track(MixItemData item) {
        Track track = new Track(item.sourcePath, new MixProgramRef(8, 0, null));
        track.segments.add(item);
        // The clip keeps a back-reference to its track as well as being one of its segments.
        item.track = track;
        return track;
    }

    // What the clip alone sounds like, through the per-clip chain.
    static short[] render(MixItemData item) throws Exception {
        AudioSettings settings = new AudioSettings();
        settings.tempo = (float) item.playbackRate;
        settings.pitch = item.pitch;
        // Gain is in dB: -6 dB gives a volume of about 0.501, and 2 dB about 1.259.
        settings.volume = (float) Math.pow(10.0, item.gain / 20.0);
        settings.leftVolume = 1f;
        settings.rightVolume = 1f;
        settings.params.fadeInSeconds = item.getFadeInSeconds();
        settings.params.fadeOutSeconds = item.getFadeOutSeconds();
        TempoAudioSource source = new TempoAudioSource(0, item.duration, new AdUnit(item.sourcePath), settings);
        source.configure(2, RATE, 2);
        FileDecoder decoder = new FileDecoder(item.sourcePath, RATE, 2, 2);
        source.setSource(decoder);
        decoder.prepare(7680);
        decoder.configure(0, item.duration);
        source.start();
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        AudioBuffer buffer;
        // Reads until a buffer of type 3, and that buffer's bytes are kept as well.
        do {
            buffer = source.read();
            all.write(buffer.output.array(), buffer.output.position(), buffer.output.remaining());
        } while (buffer.type != 3);
        return shorts(all.toByteArray());
    }

    static short[] shorts(byte[] b) {
        short[] s = new short[b.length / 2];
        ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        return s;
    }

    short[] expectedMix(MixItemData a, MixItemData b) throws Exception {
        short[] ra = render(a), rb = render(b);
        // Converts the start in ms to an index into interleaved shorts. 300 ms is 14400 frames, so
        // index 28800. Multiplying before dividing keeps sub-ms starts exact.
        int offB = b.startPosition * RATE / 1000 * 2;
        short[] out = new short[Math.max(ra.length, offB + rb.length)];
        for (int i = 0; i < out.length; i++) {
            int v = (i < ra.length ? ra[i] : 0) + (i >= offB && i - offB < rb.length ? rb[i - offB] : 0);
            // The expected sum saturates at the 16-bit limits instead of wrapping.
            out[i] = (short) Math.max(-32768, Math.min(32767, v));
        }
        return out;
    }

    /**
     * Both listeners are added before play so no early event is missed. The wait is capped at 20
     * s.
     */
    boolean runUntilComplete(AudioMixer mixer, List<Long> positions) throws Exception {
        boolean[] complete = new boolean[1];
        mixer.decoderListeners.add(new MixListener() {
            public void onReady() {}
            public void onRelease() {}
            public void onStopped() {}
            public void onComplete() {
                complete[0] = true;
            }
        });
        mixer.progressListeners.add((ProgressListener) (position, loop) -> positions.add(position));
        mixer.play();
        long end = System.currentTimeMillis() + 20000;
        while (!complete[0] && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        // Clearing running stops the mixer whether or not it completed.
        mixer.running.set(false);
        return complete[0];
    }

    @Test
    public void twoClipsPlayToTheEndAsTheSumOfTheProcessedClips() throws Exception {
        MixItemData a = clip(tone(440, 800, 9000), 0, 800, 1.0, 0, -6f, 0.1f);
        MixItemData b = clip(tone(330, 600, 9000), 300, 600, 1.25, 3, 2f, 0f);
        List tracks = Arrays.asList(track(a), track(b));
        short[] expected = expectedMix(a, b);
        AudioMixer mixer = new AudioMixer();
        // Length in ms from the expected shorts: halved to frames, then * 1000 / RATE. Clip b ends
        // at 300 + 600 / 1.25 = 780 ms, inside a's 800 ms.
        mixer.setSources(tracks, expected.length / 2 * 1000 / RATE, 0f);
        List<Long> positions = new ArrayList<>();

        assertTrue("complete event", runUntilComplete(mixer, positions));

        short[] got;
        synchronized (played) {
            got = shorts(played.toByteArray());
        }
        // what reached the track before the start-up seek to 0 flushed it may lead the capture by whole chunks
        boolean found = false;
        // Tries leads of 0, 3840 and 7680 shorts (steps of 40 ms). A difference of 1 per sample is
        // allowed for rounding.
        for (int lead = 0; lead <= 2 * 3840 && lead + expected.length <= got.length && !found; lead += 3840) {
            found = true;
            for (int i = 0; i < expected.length && found; i++) {
                found = Math.abs(expected[i] - got[lead + i]) <= 1;
            }
        }
        assertTrue("played " + got.length + " samples, the mix of " + expected.length + " in them", found);
        // the playhead runs forward to the end (the complete event then rewinds it)
        int top = positions.indexOf(java.util.Collections.max(positions));
        // Needs at least five progress reports on the way to the end.
        assertTrue("playhead moved: " + positions, top > 3);
        for (int i = 1; i <= top; i++) {
            assertTrue("playhead goes forward: " + positions, positions.get(i) >= positions.get(i - 1));
        }
        // The tolerance of 41 ms is just over one 40 ms chunk.
        assertEquals(expected.length / 2 * 1000 / RATE, positions.get(top), 41);
    }

    @Test
    public void aSeekResumesFromTheNewPlace() throws Exception {
        MixItemData a = clip(tone(440, 800, 9000), 0, 800, 1.0, 0, 0f, 0f);
        MixItemData b = clip(tone(660, 400, 9000), 200, 400, 1.0, 0, 0f, 0f);
        List tracks = Arrays.asList(track(a), track(b));
        short[] expected = expectedMix(a, b);
        AudioMixer mixer = new AudioMixer();
        mixer.setSources(tracks, 800, 0f);
        // Seeking before play means the first audio written should already come from 500 ms.
        mixer.seekTo(500, false);
        List<Long> positions = new ArrayList<>();

        assertTrue("complete event", runUntilComplete(mixer, positions));

        short[] got;
        synchronized (played) {
            got = shorts(played.toByteArray());
        }
        // 500 ms is 24000 frames, so shorts from index 48000 on.
        int from = 500 * RATE / 1000 * 2;
        int tail = expected.length - from;
        assertTrue("played " + got.length + " samples", got.length >= tail && got.length < expected.length);
        for (int i = 0; i < tail; i++) {
            // The tail is matched against the end of the capture, so anything written before the
            // seek took effect sits in front of it.
            assertEquals("sample " + i, expected[from + i], got[got.length - tail + i], 1);
        }
        assertTrue("playhead starts at the seek: " + positions, positions.get(0) >= 500);
    }

    @Test
    public void aFadeOutRampsTheClipDownToSilence() throws Exception {
        // A constant level of 10000 makes the fade's gain readable straight from each sample.
        MixItemData item = clip(WaveLoaderTest.wav(1000, i -> (short) 10000), 0, 1000, 1.0, 0, 0f, 0f);
        item.fadeOutSeconds = 0.25f;
        short[] out = render(item);
        // the fade starts inside a chunk: from there each sample is at most the one before and never below 0
        int from = out.length - 250 * RATE / 1000 * 2;
        assertEquals(10000, out[from], 10);
        for (int i = from + 2; i < out.length; i++) {
            assertTrue("sample " + i + ": " + out[i], out[i] >= 0 && out[i] <= out[i - 2]);
        }
        assertTrue("ends near silence: " + out[out.length - 1], out[out.length - 1] < 100);
    }
}
