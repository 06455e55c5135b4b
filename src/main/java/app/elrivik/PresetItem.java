package app.elrivik;

/**
 * Holds a title, an icon resource and a name.
 */
public final class PresetItem {
    public final int title;
    public final int iconRes;
    public final String name;

    public PresetItem(int title, int iconRes, String name) {
        this.title = title;
        this.iconRes = iconRes;
        this.name = name;
    }
}
