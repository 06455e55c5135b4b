package app.audio;

public abstract class StoreHolder {
    /**
     * One shared store, created when this class is first loaded.
     */
    public static final BpmStore store = new BpmStore();
}
