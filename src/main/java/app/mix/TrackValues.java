package app.mix;

/**
 * Holds a name with a start and end value. It has no behaviour.
 */
public final class TrackValues {
    public float startValue;
    public float endValue;
    public String name;
}
