package viewlisteners;

/**
 * Receives a slider's new value each time it changes.
 */
public interface OnSliderChangedListener {
    void onValueChanged(float value);
}
