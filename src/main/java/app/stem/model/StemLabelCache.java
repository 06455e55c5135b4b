package app.stem.model;

import app.music.task.AppStateHolder;

import java.util.LinkedHashMap;

import v4.DensityUtils;

public abstract class StemLabelCache {
    public final LinkedHashMap cache = new LinkedHashMap();

    public final StemLabel getLabel(int type) {
        LinkedHashMap linkedHashMap = this.cache;
        StemLabel stemLabel = (StemLabel) linkedHashMap.get(Integer.valueOf(type));
        if (stemLabel == null) {
            int iconResId = 2131231126;
            int othersIconResId = 2131231128;
            int labelResId;
            switch (type) {
                case 1:
                    labelResId = 2131886804;
                    iconResId = 2131231130;
                    break;
                case 2:
                    labelResId = 2131886110;
                    iconResId = othersIconResId;
                    break;
                case 3:
                    labelResId = 2131886220;
                    iconResId = 2131231127;
                    break;
                case 4:
                    labelResId = 2131886142;
                    break;
                case 5:
                    labelResId = 2131886301;
                    break;
                case 6:
                    labelResId = 2131886538;
                    iconResId = 2131231129;
                    break;
                default:
                    labelResId = 2131886525;
                    iconResId = othersIconResId;
                    break;
            }
            String str = AppStateHolder.state.getContext().getString(labelResId);
            DensityUtils.checkNotNullExpressionValue(str, "getString(...)");
            stemLabel = new StemLabel(iconResId, str);
            linkedHashMap.put(Integer.valueOf(type), stemLabel);
        }
        return stemLabel;
    }
}
