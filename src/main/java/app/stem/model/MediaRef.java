package app.stem.model;

/**
 * Only a display name is required of implementers.
 */
public interface MediaRef {
    String getDisplayName();
}
