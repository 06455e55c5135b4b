package app.soundfx.model;

/**
 * A menu choice: label is what is shown, value is what gets stored.
 */
public final class EffectOption {
    public final String label;
    public final String value;

    public EffectOption(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
