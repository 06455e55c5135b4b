package playback;

import android.media.AudioFormat;
import android.media.AudioTrack;

import java.io.IOException;

// The clip being recorded: where it starts on the timeline, and the live monitor output.
public final class SoundSource {
    public int startMs;
    public boolean active;
    public AudioTrack sink;

    public SoundSource(int startMs, boolean active) {
        this.startMs = startMs;
        this.active = active;
    }

    public final void write(byte[] data, int length) {
        // An inactive source writes nothing and never builds a track.
        if (!active) {
            return;
        }
        // Local copy so the check and the write use the same track.
        AudioTrack track = sink;
        // Built on first write or after the old one failed: 16-bit stereo at 48 kHz. 15360 bytes
        // is 3840 frames, 80 ms.
        if (track == null || track.getState() != AudioTrack.STATE_INITIALIZED) {
            track = new AudioTrack.Builder()
                    .setAudioFormat(new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO).setSampleRate(48000).build())
                    .setTransferMode(AudioTrack.MODE_STREAM).setBufferSizeInBytes(7680 * 2).build();
            track.play();
            sink = track;
        }
        // Non-blocking, so the caller never waits; bytes beyond the free buffer space are not
        // written.
        track.write(data, 0, length, AudioTrack.WRITE_NON_BLOCKING);
    }

    public final void reset() throws IOException {
        // Drops queued audio only from an initialized track.
        if (sink != null && sink.getState() == AudioTrack.STATE_INITIALIZED) {
            sink.flush();
        }
    }

    public final void close() throws IOException {
        if (sink != null) {
            // Cleared so the next write builds a fresh track.
            sink.release();
            sink = null;
        }
    }
}
