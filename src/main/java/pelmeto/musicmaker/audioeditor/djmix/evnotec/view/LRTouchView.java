/*
 * Draws a small rotary knob between two text labels and lets the user turn it by dragging
 * vertically, snapping the value to whole steps between a minimum and a maximum. init reads sizes,
 * range and angle limits from the LRTouchView styleable and derives the sweep and the step count.
 * onMeasure fixes the knob centre, needle tip and label positions that onDraw later uses.
 * onTouchEvent maps drag distance to steps counted from the value at touch-down, watches for a
 * second press within the double-tap timeout, and posts runnables on press, value change and
 * release. setValue clamps the value, converts it to the knob angle and redraws.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.annotation.Nullable;

import viewlisteners.LrTouchListener;
import viewlisteners.OnSliderChangedListener;
import viewlisteners.ValueRunnable;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public class LRTouchView extends View {

    public String leftText = "L";
    public String rightText = "R";

    public int textSize;
    public int mainColor = Color.WHITE;
    public int thumbRadius;
    public float needleEndY;
    public long lastTouchTime;
    public long tapTimeout;
    public long doubleTapTimeout;
    public int trackLength;
    public float textBaselineY;
    public float leftTextX;
    public float rightTextX;

    public boolean doubleTapPending;
    public int touchSlop;

    public TextPaint textPaint;
    public Paint linePaint;
    public OnSliderChangedListener sliderChangedListener;
    public LrTouchListener touchListener;

    public float maxValue;
    public float minValue;
    public int stepCount;
    public float stepSize;
    public float value;
    public float touchDownY;
    public float touchDownValue;
    public float startAngle;
    public float endAngle;
    public float sweepAngle;
    public float currentAngle;
    public float centerX;
    public float centerY;
    public float textXOffset;

    public LRTouchView(Context context) {
        super(context);
        init(context, null);
    }

    public LRTouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LRTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LRTouchView);
        // Attribute indexes are positions in the styleable array. The defaults are 6dp text, a
        // 12dp knob radius, a 300dp drag track, a range of 0..100 in steps of 1, and angles from
        // 135 to 225.
        textSize = typedArray.getDimensionPixelOffset(3, (int) DensityUtils.dpToPx(6f));
        thumbRadius = typedArray.getDimensionPixelOffset(1, (int) DensityUtils.dpToPx(12f));
        trackLength = typedArray.getDimensionPixelOffset(5, (int) DensityUtils.dpToPx(300f));
        maxValue = typedArray.getFloat(7, 100f);
        minValue = typedArray.getFloat(6, 0f);
        stepSize = typedArray.getFloat(2, 1f);
        startAngle = typedArray.getFloat(4, 135f) % 360;
        endAngle = typedArray.getFloat(0, 225f) % 360;
        typedArray.recycle();
        // Keeps startAngle above endAngle so the sweep is positive. With the defaults, 135 <= 225,
        // so start becomes 495 and the sweep is 495 - 225 = 270 degrees.
        if (startAngle <= endAngle) {
            startAngle += 360;
        }
        sweepAngle = startAngle - endAngle;
        // Counts the whole steps across the range, truncated: (100 - 0) / 1 = 100 steps with the
        // defaults.
        stepCount = (int) ((maxValue - minValue) / stepSize);
        // Seeding value above the maximum makes it differ from any clamped value, so the equality
        // check in setValue does not skip the first call, and the initial angle gets computed.
        value = maxValue + 1;
        setValue(0f);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(mainColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(thumbRadius * 0.2f);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeCap(Paint.Cap.ROUND);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(thumbRadius * 0.2f);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(Color.BLACK);

        tapTimeout = ViewConfiguration.getTapTimeout();
        doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        int thumbDiameter = (int) (thumbRadius * 2);

        // The knob centre sits one textSize in from the left padding, which leaves room for the
        // left label. The needle tip is 0.4 radius below the knob top. Both labels share a
        // baseline at the bottom of the knob, with the right label starting at the knob's right
        // edge.
        centerX = paddingLeft + thumbRadius + textSize;
        centerY = paddingTop + thumbRadius;
        needleEndY = thumbRadius * 0.4f + paddingTop;
        textBaselineY = paddingTop + thumbDiameter;
        leftTextX = paddingLeft + textSize * 0.5f;
        rightTextX = paddingLeft + textSize + thumbRadius * 2;

        // Width is the knob diameter plus one textSize column on each side for the labels, and
        // height is just the diameter plus padding. The incoming measure specs are not consulted.
        setMeasuredDimension(
                (int) (paddingLeft + textSize + thumbDiameter + textSize + paddingRight),
                (int) (paddingTop + thumbDiameter + paddingBottom)
        );
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawText(leftText, leftTextX - textXOffset, textBaselineY, textPaint);
        canvas.drawText(rightText, rightTextX, textBaselineY, textPaint);
        // Rotating the canvas about the knob centre turns the circle and the vertical needle
        // together, so the needle points at currentAngle. The labels are drawn before the rotation
        // and therefore stay upright.
        canvas.rotate(currentAngle, centerX, centerY);
        canvas.drawCircle(centerX, centerY, thumbRadius, textPaint);
        canvas.drawLine(centerX, centerY, centerX, needleEndY, linePaint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchDownValue = value;
                touchDownY = event.getY();

                long now = SystemClock.elapsedRealtime();
                // A press that starts within the double-tap timeout of the previous press marks a
                // possible double tap, which is only confirmed on release.
                if (now - lastTouchTime < doubleTapTimeout) {
                    doubleTapPending = true;
                }
                lastTouchTime = now;

                // Stops every ancestor from intercepting the drag until the finger lifts or the
                // gesture is cancelled.
                setParentsDisallowIntercept(getParent(), true);
                post(new ValueRunnable(this, 0));
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float distanceY = touchDownY - event.getY();
                // Distance is measured from the touch-down point, with upward movement positive.
                // Movement under the touch slop changes nothing; beyond it the value becomes the
                // touch-down value plus whole steps. With the defaults, dragging 150dp up gives
                // (int)(150 / 300 * 100) = 50 steps, so 0 becomes 50.
                if (Math.abs(distanceY) >= touchSlop) {
                    int step = (int) (distanceY / trackLength * stepCount);
                    setValue(touchDownValue + step * stepSize);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                setParentsDisallowIntercept(getParent(), false);

                boolean doubleTapTimeoutFlag = false;
                if (doubleTapPending) {
                    doubleTapPending = false;
                    // 判断是否为双击事件
                    long now = SystemClock.elapsedRealtime();
                    // The double tap counts only if the second press is released within the tap
                    // timeout. Resetting lastTouchTime keeps a third press from pairing with the
                    // second.
                    if (now - lastTouchTime <= tapTimeout) {
                        doubleTapTimeoutFlag = true;
                    }
                    lastTouchTime = 0;
                }

                // The release runnable receives this view and whether a double tap was confirmed.
                post(new androidx.media3.exoplayer.audio.e_2(3, this, doubleTapTimeoutFlag));
                break;
            }
        }
        super.onTouchEvent(event);
        // The event is always consumed, so this view keeps getting MOVE and UP after DOWN.
        return true;
    }

    public void setValue(float value) {
        if (value < minValue) value = minValue;
        if (value > maxValue) value = maxValue;

        // When the clamped value equals the current one, the method returns without redrawing or
        // posting a change runnable.
        if (this.value != value) {
            if (value < minValue || value > maxValue) return;

            this.value = value;
            // Maps the range linearly onto the angles, so the minimum gives endAngle and the
            // maximum gives endAngle plus the sweep. With the defaults, 50 of 0..100 gives 225 +
            // 270 * 0.5 = 360.
            currentAngle = endAngle + sweepAngle * (value - minValue) / (maxValue - minValue);
            invalidate();

            post(new ValueRunnable(this, 1));
        }
    }

    public float getValue() {
        return value;
    }

    /**
     * Changes only the range and the step count. The current value and angle stay as they are
     * until the next setValue.
     */
    public void setFromTo(float minValue, float maxValue) {
        if (this.maxValue == maxValue && this.minValue == minValue) return;

        this.maxValue = maxValue;
        this.minValue = minValue;
        stepCount = (int) ((maxValue - minValue) / stepSize);
    }

    public void setMainColor(int color) {
        mainColor = color;
        textPaint.setColor(color);
    }

    public void setIndexColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public void setTextXOffset(float textXOffset) {
        this.textXOffset = textXOffset;
    }

    public void setOnSliderChangedListener(OnSliderChangedListener listener) {
        this.sliderChangedListener = listener;
    }

    public void setLrTouchListener(LrTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Walks up the parent chain recursively and applies the same flag at every level up to the
     * root.
     */
    public static void setParentsDisallowIntercept(ViewParent parent, boolean disallowIntercept) {
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
            setParentsDisallowIntercept(parent.getParent(), disallowIntercept);
        }
    }
}
