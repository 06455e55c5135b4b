package batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.wav.WavWriter;
import v4.DensityUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SessionBatchTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes ms of 48 kHz stereo 16-bit 440 Hz audio with both channels equal. For example, 1500
     * ms gives 72000 frames and 288000 data bytes. The data goes behind 44 zero bytes that
     * WavWriter.writeHeader then fills in.
     */
    private File mixWav(long ms) throws Exception {
        File wav = tmp.newFile("mix.wav");
        int frames = (int) (48000 * ms / 1000);
        byte[] data = new byte[frames * 4];
        for (int i = 0; i < frames; i++) {
            short v = (short) (Math.sin(2 * Math.PI * 440 * i / 48000.0) * 8000);
            for (int c = 0; c < 2; c++) {
                // Each sample is little-endian, low byte first.
                data[i * 4 + c * 2] = (byte) v;
                data[i * 4 + c * 2 + 1] = (byte) (v >> 8);
            }
        }
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(new byte[44]);
            out.write(data);
        }
        WavWriter.writeHeader(wav, data.length, 48000, 2, 2);
        return wav;
    }

    /**
     * Reads the duration in seconds from ffprobe, which checks the output independently of
     * DensityUtils.
     */
    private static double probeSeconds(File file) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath()).start();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            String line = r.readLine();
            p.waitFor();
            return Double.parseDouble(line.trim());
        }
    }

    @Test
    public void convertsMixToMp3AndWavOfTheSameLength() throws Exception {
        File wav = mixWav(1500);
        // The uncompressed wav must read as exactly 1500 ms.
        assertEquals(1500L, DensityUtils.getMediaDuration(wav.getPath()));
        File mp3 = new File(tmp.getRoot(), "song.mp3");
        assertTrue(new SessionBatch(1).convert(wav.getPath(), mp3.getPath(), new String[]{"-ar", "48000", "-ab", "128k"}));
        // The mp3 gets slack for its padding: 60 ms by ffprobe and 80 ms by DensityUtils.
        assertEquals(1.5, probeSeconds(mp3), 0.06);
        assertEquals(1500.0, DensityUtils.getMediaDuration(mp3.getPath()), 80.0);
        File out = new File(tmp.getRoot(), "song.wav");
        assertTrue(new SessionBatch(1).convert(wav.getPath(), out.getPath(), new String[]{"-ar", "44100", "-c:a", "pcm_s16le"}));
        // Resampling to 44.1 kHz must keep the length within 10 ms.
        assertEquals(1.5, probeSeconds(out), 0.01);
        assertEquals(1500L, DensityUtils.getMediaDuration(out.getPath()));
    }

    @Test
    public void failsOnUnreadableInputAndWhenCancelled() throws Exception {
        File junk = tmp.newFile("junk.wav");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // The file is 1000 zero bytes with no header.
            out.write(new byte[1000]);
        }
        SessionBatch batch = new SessionBatch(1);
        assertFalse(batch.convert(junk.getPath(), new File(tmp.getRoot(), "x.mp3").getPath(), new String[0]));
        // A failed conversion leaves a non-empty log path.
        assertTrue(((String) batch.logPath).length() > 0);
        SessionBatch cancelled = new SessionBatch(1);
        // Once cancelled, convert returns false even on valid input.
        cancelled.cancelled = true;
        assertFalse(cancelled.convert(mixWav(200).getPath(), new File(tmp.getRoot(), "y.mp3").getPath(), new String[0]));
    }
}
