package c3;

/**
 * A label type code with its text. Both are set once.
 */
public final class LabelEntry {
    public final int labelType;
    public final String label;

    public LabelEntry(int labelType, String label) {
        this.labelType = labelType;
        this.label = label;
    }
}
