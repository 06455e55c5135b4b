/*
 * Delivers a confirmed value. Cancel is optional and does nothing unless overridden.
 */
package app.audio.ui;

public interface ResultCallback {
    void onConfirm(Object value);

    default void onCancel() {
    }
}
