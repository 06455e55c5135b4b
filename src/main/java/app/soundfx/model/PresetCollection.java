package app.soundfx.model;

import java.util.ArrayList;

/**
 * A titled group of presets, kept in the order they were added.
 */
public final class PresetCollection {
    public final String id;
    public final String title;
    public final ArrayList<EffectPreset> presets = new ArrayList<>();

    public PresetCollection(String id, String title) {
        this.id = id;
        this.title = title;
    }
}
