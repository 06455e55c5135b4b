/*
 * Receives the trimmed preset name and the chosen icon string on save.
 */
package app.audio.ui;

public interface NameSubmitCallback {
    void onSubmit(String name, String iconPath);
}
