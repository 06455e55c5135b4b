package adapi;

/**
 * A named ad unit; the name is fixed at construction.
 */
public final class AdUnit {
    public final String name;

    public AdUnit(String name) {
        this.name = name;
    }
}
