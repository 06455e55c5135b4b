/*
 * Wraps the Material Slider with guards on value and range changes. setValue ignores values
 * outside valueFrom..valueTo instead of passing them on. setValueFrom and setValueTo throw
 * IllegalStateException when a new bound would cross the other bound or the current value, except
 * that setValueTo first tries to pull the value down to the new maximum.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.slider.Slider;

public class MySlider extends Slider {

    public MySlider(@NonNull Context context) {
        super(context);
    }

    public MySlider(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MySlider(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setValue(float value) {
        if (value < getValueFrom() || value > getValueTo()) return;
        super.setValue(value);
    }

    @Override
    public void setValueFrom(float valueFrom) {
        if (valueFrom > getValueTo()) {
            throw new IllegalStateException("valueFrom(" + valueFrom + ") must smaller than valueTo(" + getValueTo() + ")");
        }
        // Unlike the maximum case, a minimum above the current value is rejected rather than
        // corrected.
        if (valueFrom > getValue()){
            throw new IllegalStateException("valueFrom(" + valueFrom + ") must smaller than value(" + getValue() + ")");
        }
        super.setValueFrom(valueFrom);
    }

    @Override
    public void setValueTo(float valueTo) {
        if (valueTo < getValueFrom()) {
            throw new IllegalStateException("valueTo(" + valueTo + ") must bigger than valueFrom(" + getValueFrom() + ")");
        }
        if (valueTo < getValue()) {
            // The new maximum is at least valueFrom here, so it is a valid value to move to. The
            // second check throws only if the value is still above the new maximum after this
            // call.
            setValue(valueTo);
            if (valueTo < getValue()) {
                throw new IllegalStateException("valueTo(" + valueTo + ") must bigger than value(" + getValue() + ")");
            }
        }
        super.setValueTo(valueTo);
    }
}
