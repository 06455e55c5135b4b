package app.audio;

import android.media.AudioTrack;
import android.os.SystemClock;

public final class AudioTask implements Runnable {
    public final LatencyTester tester;
    public final int mode;

    public AudioTask(LatencyTester tester, int mode) {
        this.tester = tester;
        this.mode = mode;
    }

    @Override
    public final void run() {
        LatencyTester t = tester;
        AudioTrack track = t.playbackTrack;
        short[] samples = LatencyTester.tone();
        byte[] tone = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            // Samples are written as little-endian 16-bit PCM, low byte first.
            tone[2 * i] = (byte) samples[i];
            tone[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        // One second of silence is 48000 * 1000 / 1000 * 2 = 96000 bytes. It gives the played tone
        // time to be heard.
        byte[] silence = new byte[LatencyTester.SAMPLE_RATE * LatencyTester.LISTEN_MS / 1000 * 2];
        int recordedBefore = t.recordBuffer.size();
        try {
            track.play();
            // The time is taken after play() and before the first write. analyze measures the
            // delay from this point.
            t.playbackStartTime = SystemClock.elapsedRealtime();
            track.write(tone, 0, tone.length);
            track.write(silence, 0, silence.length);
            // keep recording until as much as was played has been heard
            int wanted = recordedBefore + (tone.length + silence.length) / 2;
            while (t.playing && t.running && t.recordBuffer.size() < wanted) {
                Thread.sleep(5);
            }
            track.stop();
        } catch (Exception e) {
            // If playback was already stopped, the failure comes from that stop and is not
            // reported.
            if (!t.playing) {
                return;
            }
            t.playing = false;
            t.running = false;
            t.onError.invoke(String.valueOf(e.getMessage()));
            return;
        }
        if (!t.playing) {
            return;
        }
        t.playing = false;
        t.running = false;
        Thread record = t.recordThread;
        if (record != null) {
            try {
                // Waits at most two seconds for the recording thread before analyzing.
                record.join(2000);
            } catch (InterruptedException e) {
                return;
            }
        }
        t.analyze();
    }
}
