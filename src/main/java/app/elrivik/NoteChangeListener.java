package app.elrivik;

/**
 * Listener held by the grid and told about changed chapters.
 */
public interface NoteChangeListener {
}
