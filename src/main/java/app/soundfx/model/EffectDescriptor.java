package app.soundfx.model;

import java.util.Map;

/**
 * Catalogue entry for one effect type. Sub-parameter keys have the form paramId=optionValue, e.g.
 * "mode=2".
 */
public final class EffectDescriptor {
    public final int type;
    public final String name;
    public final String description;
    public final String iconKey;
    public final SoundFxConfig[] params;
    /** Extra parameters shown while a menu parameter has the option value of the key. */
    public final Map<String, SoundFxConfig[]> subParams;

    public EffectDescriptor(int type, String name, String description, String iconKey, SoundFxConfig[] params,
                            Map<String, SoundFxConfig[]> subParams) {
        this.type = type;
        this.name = name;
        this.description = description;
        this.iconKey = iconKey;
        this.params = params;
        this.subParams = subParams;
    }
}
