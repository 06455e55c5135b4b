package app.soundfx.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** A named effect chain: a stored preset, or the chain a track plays. */
public final class EffectPreset {
    public String categoryId;
    /** Id of the preset in the store; "" while it is not stored. */
    public String remoteId;
    public String author;
    public boolean builtIn;
    public boolean custom;
    public String icon;
    public String name;
    /** "holder" for the list's "add" entry (ic_add_preset), which opens the sound-FX picker. */
    public String type = "";
    public final ArrayList<Effect> effects = new ArrayList<>();

    public EffectPreset(String categoryId, String remoteId, String author, boolean builtIn, boolean custom, String icon, String name) {
        this.categoryId = categoryId;
        this.remoteId = remoteId;
        this.author = author;
        this.builtIn = builtIn;
        this.custom = custom;
        this.icon = icon;
        this.name = name;
    }

    /**
     * Effects are copied one by one, so the copy can be edited without changing this preset's
     * chain.
     */
    public EffectPreset copy() {
        EffectPreset preset = new EffectPreset(categoryId, remoteId, author, builtIn, custom, icon, name);
        preset.type = type;
        for (Effect effect : effects) {
            preset.effects.add(effect.copy());
        }
        return preset;
    }

    /** The preset as JSON text; also what a project compares to see if a track's effects changed. */
    public String getLabel() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (Effect effect : effects) {
            array.put(effect.toJson());
        }
        return new JSONObject().put("category", categoryId).put("id", remoteId).put("author", author)
                .put("builtIn", builtIn).put("custom", custom).put("icon", icon).put("name", name)
                .put("type", type).put("effects", array);
    }

    /**
     * Missing text fields become "" and missing flags false; a missing or non-array "effects"
     * leaves the chain empty rather than failing.
     */
    public static EffectPreset fromJson(JSONObject json) throws JSONException {
        EffectPreset preset = new EffectPreset(json.optString("category"), json.optString("id"), json.optString("author"),
                json.optBoolean("builtIn"), json.optBoolean("custom"), json.optString("icon"), json.optString("name"));
        // A preset saved without "type" loads with "", not as the "holder" entry.
        preset.type = json.optString("type");
        JSONArray array = json.optJSONArray("effects");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                preset.effects.add(Effect.fromJson(array.getJSONObject(i)));
            }
        }
        return preset;
    }
}
