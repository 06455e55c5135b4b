package i3;

public final class MidiConfig {
    public byte instrument;
    public byte channel;
    /**
     * Java bytes are signed and hold up to 127.
     */
    public byte volume = 100;
    public float loopCount = 1.0F;
    public int startMs;
    public int durationMs;
    public int offsetMs;
}
