package pelmeto.musicmaker.audioeditor.djmix.evnotec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.slider.LabelFormatter;

/**
 * Knob changed by vertical drag. The value stays within valueFrom..valueTo and is drawn as a 270°
 * arc filled from the top.
 */
public class CircularSlider extends View {
    public interface OnSliderTouchListener {
        void onStartTrackingTouch(CircularSlider slider);

        void onStopTrackingTouch(CircularSlider slider);
    }

    public float value;
    /**
     * The default range is -1..1, so 0 sits at the top of the arc.
     */
    public float valueFrom = -1.0f;
    public float valueTo = 1.0f;
    public int indexColor = -1;
    public LabelFormatter labelFormatter;
    public OnSliderTouchListener touchListener;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arc = new RectF();
    public float downY;
    public float downValue;

    public CircularSlider(Context context) {
        super(context);
    }

    public CircularSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getValue() {
        return value;
    }

    public void setValue(float v) {
        // Every path clamps here, and accessibility text follows the value whenever a formatter is
        // set.
        value = Math.max(valueFrom, Math.min(valueTo, v));
        if (labelFormatter != null) {
            setContentDescription(labelFormatter.getFormattedValue(value));
        }
        invalidate();
    }

    public void setIndexColor(int color) {
        indexColor = color;
        invalidate();
    }

    public void setLabelFormatter(LabelFormatter formatter) {
        labelFormatter = formatter;
    }

    public void setLrTouchListener(OnSliderTouchListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downValue = value;
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (touchListener != null) {
                    touchListener.onStartTrackingTouch(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float range = valueTo - valueFrom;
                // Measured from the down point rather than per event, so rounding does not build
                // up. Dragging up by the full height moves half the range, e.g. height 100 and
                // range 2 take 100 px from 0 to 1. Math.max(1, ...) avoids dividing by zero before
                // layout.
                setValue(downValue + (downY - event.getY()) / Math.max(1, getHeight() * 2) * range);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchListener != null) {
                    touchListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke is a tenth of the width, at least 2 px. The oval is inset by it so the stroke is
        // not clipped.
        float stroke = Math.max(2.0f, getWidth() / 10.0f);
        arc.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0x33ffffff);
        // Background track runs clockwise from 135° to 45°, leaving the gap at the bottom.
        canvas.drawArc(arc, 135, 270, false, paint);
        paint.setColor(indexColor);
        float mid = (valueFrom + valueTo) / 2;
        // The fill starts at 270° (the top). With range -1..1, value 1 sweeps +135° to the right
        // end and -1 sweeps -135° to the left end.
        float sweep = (value - mid) / (valueTo - valueFrom) * 270;
        canvas.drawArc(arc, 270, sweep, false, paint);
    }
}
