package widget;

/**
 * One no-argument callback, run by whoever holds it.
 */
public interface ClickHandler {
    void handle();
}
