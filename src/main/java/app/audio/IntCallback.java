package app.audio;

public abstract class IntCallback {
    public String key;

    /**
     * Called with an integer result. key is left for the caller to set.
     */
    public abstract void onResult(int value);
}
