package convert;

// An imported audio file ready for mixing (converted to wav when needed).
public final class AudioSegment {
    /**
     * All fields are final and set once in the constructor.
     */
    public final long duration;
    public final String path;
    public final int type;

    public AudioSegment(long duration, String path, int type) {
        this.duration = duration;
        this.path = path;
        this.type = type;
    }
}
