package androidx.constraintlayout.core.state;

import com.google.android.material.slider.LabelFormatter;

import java.util.Locale;

public final class b implements LabelFormatter {
    public final int mode;

    public b(int mode) {
        this.mode = mode;
    }

    @Override
    public String getFormattedValue(float value) {
        if (mode == 1) {
            // Mode 1 shows pan: -0.25 gives L25, 0.3 gives R30, and anything that rounds to 0
            // gives C.
            int pan = Math.round(value * 100);
            return pan == 0 ? "C" : (pan < 0 ? "L" + (-pan) : "R" + pan);
        }
        // Other modes show a percentage: 0.5 gives 50%.
        return String.format(Locale.US, "%d%%", Math.round(value * 100));
    }
}
