package app.elrivik;

import v4.DensityUtils;

public abstract class InstrumentGroups {
    public static final String[] noteNames = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};

    public static PresetItem forGroup(String groupKey) {
        DensityUtils.requireNotNullParam(groupKey, "groupKey");
        switch (groupKey) {
            case "bass":
                return new PresetItem(2131886142, 2131231048, groupKey);
            case "brass":
                return new PresetItem(2131886149, 2131231049, groupKey);
            case "chromatic_percussion":
                return new PresetItem(2131886172, 2131231050, groupKey);
            case "ensemble":
                return new PresetItem(2131886244, 2131231052, groupKey);
            case "ethnic":
                return new PresetItem(2131886247, 2131231053, groupKey);
            case "guitar":
                return new PresetItem(2131886301, 2131231054, groupKey);
            case "organ":
                return new PresetItem(2131886524, 2131231056, groupKey);
            case "percussive":
                return new PresetItem(2131886534, 2131231057, groupKey);
            case "piano":
                return new PresetItem(2131886538, 2131231058, groupKey);
            case "pipe":
                return new PresetItem(2131886540, 2131231059, groupKey);
            case "reed":
                return new PresetItem(2131886583, 2131231060, groupKey);
            case "sound_effects":
                return new PresetItem(2131886623, 2131231061, groupKey);
            case "strings":
                return new PresetItem(2131886632, 2131231062, groupKey);
            case "synth_effects":
                return new PresetItem(2131886646, 2131231051, groupKey);
            case "synth_lead":
                return new PresetItem(2131886647, 2131231055, groupKey);
            case "synth_pad":
                return new PresetItem(2131886648, 2131231063, groupKey);
            default:
                return new PresetItem(2131886525, 2131231128, groupKey);
        }
    }
}
