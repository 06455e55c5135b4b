package app.input;

/**
 * sources is untyped, so readers must cast it to what they expect.
 */
public final class PendingInput {
    public final float volume;
    public final Object sources;

    public PendingInput(float volume, Object sources) {
        this.volume = volume;
        this.sources = sources;
    }
}
