package workspace;

public abstract class ChordManagers {
    /**
     * One shared manager, so all callers use one queue.
     */
    public static final ChordManager manager = new ChordManager();
}
