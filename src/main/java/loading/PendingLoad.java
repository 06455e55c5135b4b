package loading;

// a placement loaded ahead (e.g. the splash ad) and whether it may still be shown
public final class PendingLoad {
    /**
     * A new instance has pid null and all three flags false.
     */
    public Object pid;
    public boolean enabled;
    public boolean loaded;
    public boolean consumed;
}
