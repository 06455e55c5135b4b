package app.audio2;

// 不带速度/过滤处理的音频源
public final class BasicAudioSource extends AudioSource {
    public BasicAudioSource(int sampleRate, int duration) {
        super(sampleRate, duration);
    }

    @Override
    public final String getSourceName() {
        return "";
    }
}
