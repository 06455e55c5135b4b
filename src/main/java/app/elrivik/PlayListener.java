package app.elrivik;

/**
 * Listener held by the keyboard and told about played keys.
 */
public interface PlayListener {
}
