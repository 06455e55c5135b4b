package app.soundfx.model;

import com.welnedor.soundfx.config.SoundFXParamValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/** One effect of a chain: its catalogue type, on/off state and parameter values. */
public final class Effect {
    public final int type;
    public boolean enabled;
    public SoundFXParamValue[] params;

    public Effect(int type, boolean enabled, SoundFXParamValue[] params) {
        this.type = type;
        this.enabled = enabled;
        this.params = params;
    }

    public Effect(EffectDescriptor descriptor) {
        this(descriptor.type, true, defaults(descriptor));
    }

    /**
     * Lists the top-level defaults first, then every sub-parameter of every option, so values
     * exist for choices not yet shown.
     */
    public static SoundFXParamValue[] defaults(EffectDescriptor descriptor) {
        ArrayList<SoundFXParamValue> list = new ArrayList<>();
        for (SoundFxConfig config : descriptor.params) {
            list.add(new SoundFXParamValue(config.effectId, config.paramId, config.defaultValue()));
        }
        // Sub-parameter order follows the map's iteration order, so order-sensitive comparisons
        // depend on the map type used.
        for (SoundFxConfig[] configs : descriptor.subParams.values()) {
            for (SoundFxConfig config : configs) {
                list.add(new SoundFXParamValue(config.effectId, config.paramId, config.defaultValue()));
            }
        }
        return list.toArray(new SoundFXParamValue[0]);
    }

    public int getType() {
        return type;
    }

    /**
     * Each value is copied through its own copy() so editing the copy's array never touches this
     * effect's array.
     */
    public Effect copy() {
        SoundFXParamValue[] values = new SoundFXParamValue[params.length];
        for (int i = 0; i < params.length; i++) {
            values[i] = params[i].copy();
        }
        return new Effect(type, enabled, values);
    }

    public JSONObject toJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (SoundFXParamValue value : params) {
            array.put(new JSONObject(value.toJsonString()));
        }
        return new JSONObject().put("type", type).put("enabled", enabled).put("params", array);
    }

    /**
     * "params" is required and throws when absent; "enabled" defaults to true, so older JSON
     * without it loads switched on.
     */
    public static Effect fromJson(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("params");
        SoundFXParamValue[] values = new SoundFXParamValue[array.length()];
        for (int i = 0; i < values.length; i++) {
            JSONObject value = array.getJSONObject(i);
            // Each stored value must carry "index", "key" and "value"; a missing one throws and
            // fails the whole effect.
            values[i] = new SoundFXParamValue(value.getInt("index"), value.getString("key"), value.getString("value"));
        }
        return new Effect(json.getInt("type"), json.optBoolean("enabled", true), values);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Effect)) return false;
        Effect that = (Effect) obj;
        // Parameter arrays compare element by element, in order, so the same values in another
        // order count as different.
        return type == that.type && enabled == that.enabled && Arrays.equals(params, that.params);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, enabled, Arrays.hashCode(params));
    }
}
