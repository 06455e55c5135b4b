package policy;

/**
 * Per-placement ad gate. onAdShown and onVideoViewed report what the user actually saw.
 */
public interface AdPolicy {
    boolean canShowAd(String placement);

    void onAdShown(String placement);

    void onVideoViewed(String placement);

    boolean isAdFree();

    // the splash ad is skipped for users who see no ads
    default boolean shouldSkip() {
        return isAdFree();
    }
}
