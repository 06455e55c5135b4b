/*
 * Draws a diagonal line over the text view's rendered text, using the text paint, whose stroke
 * width each constructor sets to one dp.
 */
package com.dorvirix.billing.vo;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import v4.DensityUtils;

public class StrikeTextView extends AppCompatTextView {

    public StrikeTextView(@NonNull Context context) {
        super(context);
        getPaint().setStrokeWidth(DensityUtils.dpToPx(1.0F));
    }

    public StrikeTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        getPaint().setStrokeWidth(DensityUtils.dpToPx(1.0F));
    }

    public StrikeTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getPaint().setStrokeWidth(DensityUtils.dpToPx(1.0F));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line runs from 22% of the height at the left edge to 78% at the right. A 50 px view
        // gets a line from y 11 to y 39, drawn after super.onDraw so it lies over the text in the
        // text color.
        float lineY = getHeight() * 0.22f;
        canvas.drawLine(0, lineY, getWidth(), getHeight() - lineY, getPaint());
    }
}
