package entity;

/**
 * title and icon are ints, not text.
 */
public final class Feature {
    public final int id;
    public final int title;
    public final int icon;

    public Feature(int id, int title, int icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }
}
