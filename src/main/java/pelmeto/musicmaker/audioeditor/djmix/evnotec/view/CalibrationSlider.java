package pelmeto.musicmaker.audioeditor.djmix.evnotec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.google.android.material.slider.LabelFormatter;
import com.google.android.material.slider.Slider;

// Tempo slider: shows the value through a formatter, marks the source tempo and reports where the user stopped.
public class CalibrationSlider extends Slider {
    /**
     * Tempo bounds; setValue(int, boolean) clamps to them, and onDraw draws the mark only inside
     * them.
     */
    public static final int MIN = 30;
    public static final int MAX = 300;

    public interface OnScrollStopListener {
        void onScrollStop(int value);
    }

    public LabelFormatter valueListener;
    public OnScrollStopListener scrollStopListener;
    /**
     * -1 is below MIN, so no mark is drawn until setValueMark passes a value in range.
     */
    public int valueMark = -1;
    public final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalibrationSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setValueFrom(MIN);
        setValueTo(MAX);
        setStepSize(1);
        setValue(120);
        markPaint.setColor(0xFFFF9800);
        // Every value change, whether from the user or from code, reaches the formatter.
        addOnChangeListener((slider, value, fromUser) -> {
            if (valueListener != null) {
                valueListener.getFormattedValue(value);
            }
        });
        addOnSliderTouchListener(new OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(Slider slider) {
            }

            // Reports only when the finger lifts, not on every drag step.
            @Override
            public void onStopTrackingTouch(Slider slider) {
                notifyScrollStop();
            }
        });
    }

    public final void setOnValueChangedListener(LabelFormatter listener) {
        valueListener = listener;
    }

    public final void setOnScrollStopListener(OnScrollStopListener listener) {
        scrollStopListener = listener;
    }

    public final void setValue(int value, boolean notify) {
        // Clamped before it reaches Slider, e.g. 20 becomes 30 and 400 becomes 300.
        setValue((float) Math.max(MIN, Math.min(MAX, value)));
        if (notify && valueListener != null) {
            valueListener.getFormattedValue(getValue());
        }
    }

    public final int getIntValue() {
        // Step size 1 keeps values whole; rounding absorbs any float drift.
        return Math.round(getValue());
    }

    public final void setValueMark(int mark) {
        valueMark = mark;
        invalidate();
    }

    public final void notifyScrollStop() {
        if (scrollStopListener != null) {
            scrollStopListener.onScrollStop(getIntValue());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (valueMark >= MIN && valueMark <= MAX) {
            float left = getTrackSidePadding();
            // The mark is placed inside the track padding, e.g. width 600, padding 30 and mark 165
            // put it at x = 30 + 540 * 135 / 270 = 300, the track centre.
            float x = left + (getWidth() - 2 * left) * (valueMark - MIN) / (float) (MAX - MIN);
            canvas.drawCircle(x, getHeight() / 2f, getTrackHeight(), markPaint);
        }
    }
}
