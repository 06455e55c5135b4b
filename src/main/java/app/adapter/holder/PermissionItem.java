package app.adapter.holder;

/**
 * Immutable pair of shown text and its key.
 */
public final class PermissionItem {
    public final String text;
    public final String key;

    public PermissionItem(String text, String key) {
        this.text = text;
        this.key = key;
    }
}
