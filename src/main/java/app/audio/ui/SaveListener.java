package app.audio.ui;

public interface SaveListener {
    /**
     * Receives the chosen name, file suffix and quality option when saving starts.
     */
    void onStart(String name, String suffix, QualityOption option);
}
