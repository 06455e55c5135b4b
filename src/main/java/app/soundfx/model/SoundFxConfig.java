package app.soundfx.model;

/**
 * One parameter of an effect in the catalogue. type 1 = range (options: default, min, max, step),
 * 2 = menu (options[0] holds the default, the choices follow), 3 = check (options[0] = "0"/"1").
 */
public final class SoundFxConfig {
    public final int effectId;
    public final String paramId;
    public final String label;
    public final String unit;
    public final int type;
    public final EffectOption[] options;

    public SoundFxConfig(int effectId, String paramId, String label, String unit, int type, EffectOption[] options) {
        this.effectId = effectId;
        this.paramId = paramId;
        this.label = label;
        this.unit = unit;
        this.type = type;
        this.options = options;
    }

    /**
     * Throws when options is empty; every parameter needs at least one option.
     */
    public String defaultValue() {
        return options[0].value;
    }
}
