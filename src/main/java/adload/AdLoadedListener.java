package adload;

/**
 * Told when an ad has loaded; it carries no ad or result.
 */
public interface AdLoadedListener {
    void onAdLoaded();
}
