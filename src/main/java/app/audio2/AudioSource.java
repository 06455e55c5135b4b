/*
 * Base for playable audio sources: each wraps an AudioInput from setSource and forwards read and
 * seek to it. rangeStart and duration are fixed at construction. read and seek dereference source
 * without a null check, so setSource must come first. reset skips a null source and swallows
 * failures.
 */
package app.audio2;

import app.decoder.AudioBuffer;
import app.decoder.AudioInput;

import java.io.IOException;

// 音频源的基类。
public abstract class AudioSource {
    public final int rangeStart;
    public final int duration;
    public AudioInput source;

    public AudioSource(int rangeStart, int duration) {
        this.rangeStart = rangeStart;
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
