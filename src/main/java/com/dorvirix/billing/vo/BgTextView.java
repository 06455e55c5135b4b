/*
 * Draws an animated horizontal gradient behind the text view's own text. The first size change
 * creates a five-color gradient paint and an endlessly repeating animator, then starts it. Attach
 * restarts an ended animator and detach ends a running one. Each draw fills a rounded rectangle
 * from the gradient, shifted by shimmerProgress widths, before the text is drawn. No shimmer
 * appears before the first size change, because paint and animator are still null.
 */
package com.dorvirix.billing.vo;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import common.ShimmerUpdateListener;

public class BgTextView extends AppCompatTextView {

    public float shimmerProgress;
    public Paint shimmerPaint;
    public ValueAnimator shimmerAnimator;

    public static final int INITIAL_STATE = 0;

    public BgTextView(@NonNull Context context) {
        super(context);
    }

    public BgTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BgTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Nothing exists to start before the first size change. isStarted stays true during
        // repeats, so only an animator ended by detach is started again.
        if (shimmerAnimator != null && !shimmerAnimator.isStarted()) {
            shimmerAnimator.start();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shimmerAnimator != null && shimmerAnimator.isRunning()) {
            shimmerAnimator.end();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (shimmerPaint != null) {
            int width = getWidth();
            int height = getHeight();

            // Save and restore keep the sideways shift away from the text drawn by super.onDraw
            // below.
            canvas.save();

            // Slide the gradient background sideways by the animation progress.
            float translateX = shimmerProgress * width;
            // The canvas moves left and the rectangle moves right by the same amount, so it still
            // covers 0..width on screen while reading the shader from translateX onward. For
            // example, width 300 at progress 1 reads the gradient from 300 to 600, entirely in its
            // mirrored copy.
            canvas.translate(-translateX, 0);
            float radius = width / 2f;
            canvas.drawRoundRect(translateX, 0, translateX + width, height, radius, radius, shimmerPaint);
            canvas.restore();
        }
        super.onDraw(canvas);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Built once only, so later size changes keep the gradient sized to the first width.
        if (shimmerPaint == null) {

            int[] colors = {
                    0xFF9C82FF,
                    0xFF695CFF,
                    0xFF4648FE,
                    0xFF577AFE,
                    0xFF6FD3F9};

            // Five colors give a step of 0.25 and stops at 0, 0.25, 0.5, 0.75 and 1.
            float step = 1f/(colors.length - 1);
            float[] positions = new float[colors.length];
            for(int i = 0; i < colors.length; i++) {
                positions[i] = i * step;
            }

            shimmerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            LinearGradient shader = new LinearGradient(0, 0, getWidth(), 0, colors, positions, Shader.TileMode.MIRROR);
            shimmerPaint.setShader(shader);

            // MIRROR tiling repeats every two widths, so the 0 to 2 range ends on the pattern it
            // started from. Each cycle lasts 5000 ms and repeats until detach.
            shimmerAnimator = ValueAnimator.ofFloat(0f, 2f);
            shimmerAnimator.setDuration(5000);
            shimmerAnimator.addUpdateListener(new ShimmerUpdateListener(this, 4));
            shimmerAnimator.setRepeatCount(ValueAnimator.INFINITE);
            shimmerAnimator.start();
        }
    }

}
