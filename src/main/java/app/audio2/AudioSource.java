package app.audio2;

import stream.AudioBuffer;
import stream.AudioInput;

import java.io.IOException;

// 音频源的基类。
public abstract class AudioSource {
    public final int sampleRate;
    public final int duration;
    public AudioInput source;

    public AudioSource(int sampleRate, int duration) {
        this.sampleRate = sampleRate;
        this.duration = duration;
    }

    public abstract String getSourceName();

    public int getDuration() {
        return duration;
    }

    public void start() {
    }

    public AudioBuffer read() throws IOException {
        return source.read();
    }

    public void reset() {
        if (source != null) {
            try {
                source.reset();
            } catch (Exception ignored) {
            }
        }
    }

    // 在源中定位到指定位置。
    public void seek(long j) throws IOException {
        source.seekTo(j);
    }

    public void setSource(AudioInput audioInput) {
        this.source = audioInput;
    }

}
