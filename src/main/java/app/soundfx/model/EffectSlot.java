package app.soundfx.model;

import com.welnedor.soundfx.config.SoundFXParamValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** An effect of a chain joined with its catalogue entry, as the effect lists show it. */
public final class EffectSlot {
    public final EffectDescriptor descriptor;
    public final Effect state;
    public final Map<String, SoundFxConfig[]> subParams;
    public final ArrayList<SoundFxConfig> configs = new ArrayList<>();
    public final HashMap<String, SoundFXParamValue> paramValues = new HashMap<>();

    public EffectSlot(EffectDescriptor descriptor, Effect state) {
        this.descriptor = descriptor;
        this.state = state;
        this.subParams = descriptor.subParams;
        index();
    }

    public int getType() {
        return descriptor.type;
    }

    /** Brings the effect's values in line with the catalogue; true when they changed. */
    public boolean normalize() {
        SoundFXParamValue[] defaults = Effect.defaults(descriptor);
        SoundFXParamValue[] values = new SoundFXParamValue[defaults.length];
        for (int i = 0; i < defaults.length; i++) {
            SoundFXParamValue known = paramValues.get(defaults[i].getIndexWithKey() + defaults[i].getKey());
            values[i] = known != null ? known : defaults[i];
        }
        if (java.util.Arrays.equals(values, state.params)) {
            return false;
        }
        // The params array is replaced, so both lookups must be rebuilt or they would still point
        // at the old values.
        state.params = values;
        index();
        return true;
    }

    /** Called after a menu option was chosen; true when the shown parameters changed. */
    public boolean selectOption(EffectOption option) {
        // Snapshot first: index() rebuilds configs in place, so comparing afterwards needs the old
        // list.
        ArrayList<SoundFxConfig> before = new ArrayList<>(configs);
        index();
        return !before.equals(configs);
    }

    /**
     * Lookup key is the effect id text followed by the parameter id, e.g. 4 and "gain" give
     * "4gain".
     */
    private void index() {
        paramValues.clear();
        for (SoundFXParamValue value : state.params) {
            paramValues.put(value.getIndexWithKey() + value.getKey(), value);
        }
        configs.clear();
        for (SoundFxConfig config : descriptor.params) {
            configs.add(config);
            SoundFXParamValue value = paramValues.get(config.effectId + config.paramId);
            // Only top-level parameters open sub-parameters; a parameter with no stored value
            // shows none of its extras.
            SoundFxConfig[] extra = value == null ? null : subParams.get(config.paramId + "=" + value.getValue());
            if (extra != null) {
                for (SoundFxConfig sub : extra) {
                    configs.add(sub);
                }
            }
        }
    }
}
