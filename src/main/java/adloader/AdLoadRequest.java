package adloader;

/**
 * All three fields are untyped and start out null.
 */
public final class AdLoadRequest {
    public Object registry;
    public Object slot;
    public Object ad;
}
