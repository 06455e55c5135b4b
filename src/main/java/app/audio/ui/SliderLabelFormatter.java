package app.audio.ui;

import android.widget.TextView;

import com.google.android.material.slider.LabelFormatter;

import java.util.Locale;

import viewlisteners.OnSliderChangedListener;

public final class SliderLabelFormatter implements LabelFormatter, OnSliderChangedListener {
    public final TextView label;
    public final int mode;

    public SliderLabelFormatter(TextView label, int mode) {
        this.label = label;
        this.mode = mode;
    }

    @Override
    public String getFormattedValue(float value) {
        String text;
        // Modes 2 and 3 show a signed dB value with one decimal; for example, 3 becomes "+3.0 dB".
        // Other modes show the rounded integer.
        if (mode == 2 || mode == 3) {
            // Locale.US keeps the decimal point fixed regardless of the device language.
            text = String.format(Locale.US, "%+.1f dB", value);
        } else {
            text = String.format(Locale.US, "%d", Math.round(value));
        }
        // Formatting also updates the bound label, when there is one.
        if (label != null) {
            label.setText(text);
        }
        return text;
    }

    @Override
    public void onValueChanged(float value) {
        getFormattedValue(value);
    }
}
