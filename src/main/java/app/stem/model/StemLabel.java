/*
 * Immutable pair of a drawable resource id and an already resolved label string for one stem type.
 */
package app.stem.model;

public final class StemLabel {
    public final int iconResId;
    public final String label;

    public StemLabel(int iconResId, String str) {
        this.iconResId = iconResId;
        this.label = str;
    }
}
