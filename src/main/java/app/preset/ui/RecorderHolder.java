package app.preset.ui;

/**
 * Simple holder that wraps a {@code RecordController}; it is registered
 * with the audio device state of that controller.
 */
public final class RecorderHolder {

    /**
     * There is no equals override, so list membership checks on holders compare identity.
     */
    public final RecordController controller;

    /**
     * Initialize a new {@code RecorderHolder} instance.
     *
     * @param controller the wrapped record controller
     */
    public RecorderHolder(RecordController controller) {
        this.controller = controller;
    }
}
