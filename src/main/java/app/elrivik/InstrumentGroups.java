/*
 * Maps an instrument group key to a PresetItem holding that group's string and icon resources plus
 * the key itself, with a fallback pair for unknown keys. Also holds the twelve note names of one
 * octave.
 */
package app.elrivik;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public abstract class InstrumentGroups {
    /**
     * Index i names the pitch class i semitones above C, e.g. index 6 is F#, so a pitch modulo 12
     * picks its name.
     */
    public static final String[] noteNames = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};

    public static PresetItem forGroup(String groupKey) {
        // A switch on a null String throws NullPointerException, so the parameter is checked by
        // name first.
        DensityUtils.requireNotNullParam(groupKey, "groupKey");
        // Matching is exact and case-sensitive, and each call builds a new PresetItem.
        switch (groupKey) {
            case "bass":
                return new PresetItem(R.string.instrument_group_bass, R.drawable.ic_midi_pg_bass, groupKey);
            case "brass":
                return new PresetItem(R.string.instrument_group_brass, R.drawable.ic_midi_pg_brass, groupKey);
            case "chromatic_percussion":
                return new PresetItem(R.string.instrument_group_chromatic_percussion, R.drawable.ic_midi_pg_ch_percussion, groupKey);
            case "ensemble":
                return new PresetItem(R.string.instrument_group_ensemble, R.drawable.ic_midi_pg_ensemble, groupKey);
            case "ethnic":
                return new PresetItem(R.string.instrument_group_ethnic, R.drawable.ic_midi_pg_ethnic, groupKey);
            case "guitar":
                return new PresetItem(R.string.instrument_group_guitar, R.drawable.ic_midi_pg_guitar, groupKey);
            case "organ":
                return new PresetItem(R.string.instrument_group_organ, R.drawable.ic_midi_pg_organ, groupKey);
            case "percussive":
                return new PresetItem(R.string.instrument_group_percussive, R.drawable.ic_midi_pg_percussive, groupKey);
            case "piano":
                return new PresetItem(R.string.instrument_group_piano, R.drawable.ic_midi_pg_piano, groupKey);
            case "pipe":
                return new PresetItem(R.string.instrument_group_pipe, R.drawable.ic_midi_pg_pipe, groupKey);
            case "reed":
                return new PresetItem(R.string.instrument_group_reed, R.drawable.ic_midi_pg_reed, groupKey);
            case "sound_effects":
                return new PresetItem(R.string.instrument_group_sound_effects, R.drawable.ic_midi_pg_sound_effects, groupKey);
            case "strings":
                return new PresetItem(R.string.instrument_group_strings, R.drawable.ic_midi_pg_strings, groupKey);
            case "synth_effects":
                return new PresetItem(R.string.instrument_group_synth_effects, R.drawable.ic_midi_pg_effects, groupKey);
            case "synth_lead":
                return new PresetItem(R.string.instrument_group_synth_lead, R.drawable.ic_midi_pg_lead, groupKey);
            case "synth_pad":
                return new PresetItem(R.string.instrument_group_synth_pad, R.drawable.ic_midi_pg_synth_pad, groupKey);
            // Unlisted keys still keep their own key in the result, so callers can see which group
            // was asked for.
            default:
                return new PresetItem(2131886525, R.drawable.ic_stem_other, groupKey);
        }
    }
}
