package app.audio;

/**
 * Items expose an integer type; nothing else is required.
 */
public interface AudioItem {
    int getType();
}
