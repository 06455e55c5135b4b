package i2;

// One pro feature: its icon and its text.
public final class FeatureItem {
    public final int icon;
    public final int text;

    public FeatureItem(int icon, int text) {
        this.icon = icon;
        this.text = text;
    }
}
