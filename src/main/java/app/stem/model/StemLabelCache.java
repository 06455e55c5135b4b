/*
 * Builds a StemLabel for each integer stem type and memoizes it in a LinkedHashMap owned by the
 * instance. On a miss it picks an icon and a string resource by type, then resolves the string
 * through the context in AppStateHolder.state. It stores the result, so later calls for the same
 * type return the same object.
 */
package app.stem.model;

import app.music.task.AppStateHolder;

import java.util.LinkedHashMap;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public abstract class StemLabelCache {
    /**
     * Keys are Integer stem types and values are StemLabel objects, and nothing in this class
     * removes an entry.
     */
    public final LinkedHashMap cache = new LinkedHashMap();

    public final StemLabel getLabel(int type) {
        LinkedHashMap linkedHashMap = this.cache;
        StemLabel stemLabel = (StemLabel) linkedHashMap.get(Integer.valueOf(type));
        if (stemLabel == null) {
            // The bass icon is the starting value, and types 4 and 5 keep it because their cases
            // do not override it, so getLabel(5) yields the guitar group string with the bass
            // icon.
            int iconResId = R.drawable.ic_stem_bass;
            int othersIconResId = R.drawable.ic_stem_other;
            int labelResId;
            // Type 2, type 7 and any unlisted value such as 0 or 8 all get the "other" icon.
            switch (type) {
                case 1:
                    labelResId = 2131886804;
                    iconResId = R.drawable.ic_stem_vocals;
                    break;
                case 2:
                    labelResId = 2131886110;
                    iconResId = othersIconResId;
                    break;
                case 3:
                    labelResId = 2131886220;
                    iconResId = R.drawable.ic_stem_drums;
                    break;
                case 4:
                    labelResId = R.string.instrument_group_bass;
                    break;
                case 5:
                    labelResId = R.string.instrument_group_guitar;
                    break;
                case 6:
                    labelResId = R.string.instrument_group_piano;
                    iconResId = R.drawable.ic_stem_piano;
                    break;
                default:
                    labelResId = 2131886525;
                    iconResId = othersIconResId;
                    break;
            }
            // This needs AppStateHolder.state to supply a context, and the string is fixed at
            // first lookup, so cached entries keep the text resolved at that moment.
            String str = AppStateHolder.state.getContext().getString(labelResId);
            DensityUtils.checkNotNullExpressionValue(str, "getString(...)");
            stemLabel = new StemLabel(iconResId, str);
            linkedHashMap.put(Integer.valueOf(type), stemLabel);
        }
        return stemLabel;
    }
}
