package adload;

/**
 * An ad slot known only by its id string, which never changes.
 */
public final class AdSlot {
    public final String id;

    public AdSlot(String id) {
        this.id = id;
    }
}
