package n;

import java.util.ArrayList;

import c3.LabelEntry;

public final class LabelLookup {
    public final ArrayList entries = new ArrayList();
    public Object fallback;

    public LabelLookup(String[] labels) {
        for (int i = 0; i < labels.length; i++) {
            entries.add(new LabelEntry(i, labels[i]));
        }
        // The first label is the fallback; an empty label array falls back to "".
        fallback = labels.length == 0 ? "" : labels[0];
    }
}
