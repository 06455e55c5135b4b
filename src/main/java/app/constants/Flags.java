package app.constants;

public abstract class Flags {
    /**
     * Always the shared Boolean.FALSE instance, so never null.
     */
    public final static Boolean DISABLED = Boolean.FALSE;
}
