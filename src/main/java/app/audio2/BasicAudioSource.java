/*
 * Plays decoded audio through the base behaviour, with an empty source name.
 */
package app.audio2;

// 不带速度/过滤处理的音频源
public final class BasicAudioSource extends AudioSource {
    public BasicAudioSource(int rangeStart, int duration) {
        super(rangeStart, duration);
    }

    @Override
    public final String getSourceName() {
        return "";
    }
}
