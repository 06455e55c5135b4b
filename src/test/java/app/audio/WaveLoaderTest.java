package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import waveform.WaveformData;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WaveLoaderTest {
    static final int RATE = 48000;

    // frame i of the file is produced by signal.at(i); stereo, 16 bit
    public interface Signal {
        short at(int frame);
    }

    /**
     * Writes a 44-byte-header PCM WAV at 48 kHz. frames = RATE * ms / 1000 is int arithmetic, so
     * 1000 ms gives 48000 frames (192000 bytes), and ms must stay under about 44700 or the product
     * overflows.
     */
    public static File wav(int ms, Signal signal) throws Exception {
        int frames = RATE * ms / 1000;
        ByteBuffer pcm = ByteBuffer.allocate(frames * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < frames; i++) {
            pcm.putShort(signal.at(i)).putShort(signal.at(i));
        }
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 plus the data bytes. The byte rate RATE * 4 and block align 4 both
        // come from 2 channels of 2 bytes.
        h.put("RIFF".getBytes()).putInt(36 + frames * 4).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 2).putInt(RATE).putInt(RATE * 4)
                .putShort((short) 4).putShort((short) 16).put("data".getBytes()).putInt(frames * 4);
        File f = File.createTempFile("wave", ".wav");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(h.array());
            out.write(pcm.array());
        }
        return f;
    }

    @Test
    public void clipWaveformIsTheLevelOfEachHundredthOfASecond() throws Exception {
        // 0.5 s of a square wave at 8000, then 0.5 s at 2000
        File file = wav(1000, i -> (short) ((i / 24 % 2 == 0 ? 1 : -1) * (i < RATE / 2 ? 8000 : 2000)));
        WaveLoader loader = new WaveLoader();
        loader.request(file.getPath());
        long end = System.currentTimeMillis() + 10000;
        // The result arrives from the main looper, so it is idled on each pass. The wait gives up
        // after 10 s and leaves the null to assertNotNull.
        while (loader.waveforms.get(file.getPath()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        WaveformData data = loader.waveforms.get(file.getPath());
        assertNotNull(data);
        // One value per 10 ms over 1 s gives 100 samples. Index 10 falls in the loud half and
        // index 90 in the quiet half.
        assertEquals(100, data.samples.length);
        assertEquals(8000, data.samples[10]);
        assertEquals(2000, data.samples[90]);
        assertEquals(8000, data.peak);
    }

    @Test
    public void tempoOfAClickTrackReachesTheWaitingCallback() throws Exception {
        // a 10 ms click every 0.5 s: 120 BPM
        File file = wav(12000, i -> (short) (i % (RATE / 2) < RATE / 100 ? (i % 20 < 10 ? 12000 : -12000) : 0));
        BpmStore store = StoreHolder.store;
        int[] got = {-1};
        IntCallback callback = new IntCallback() {
            @Override
            public void onResult(int value) {
                got[0] = value;
            }
        };
        java.util.ArrayList list = new java.util.ArrayList();
        list.add(callback);
        // The callback is queued under the path before the request, so the result is handed to it.
        // The same value must also land in the cache.
        store.pending.put(file.getPath(), list);
        v4.DensityUtils.requestBpm(store, file.getPath());
        long end = System.currentTimeMillis() + 20000;
        // -1 marks "no result yet". The value must differ from any tempo the callback can report.
        while (got[0] == -1 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(120, got[0]);
        assertEquals(Integer.valueOf(120), store.cache.get(file.getPath()));
    }
}
