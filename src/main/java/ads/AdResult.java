package ads;

/**
 * Immutable outcome of one ad: enabled, shown, dismissed and rewarded flags.
 */
public final class AdResult {
    public final boolean enabled;
    public final boolean shown;
    public final boolean dismissed;
    public final boolean rewarded;

    public AdResult(boolean enabled, boolean shown, boolean dismissed, boolean rewarded) {
        this.enabled = enabled;
        this.shown = shown;
        this.dismissed = dismissed;
        this.rewarded = rewarded;
    }
}
