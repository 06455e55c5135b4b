/*
 * A base view for one mix-timeline item. It paints a translucent rounded background in color, lets
 * the subclass draw its content, then draws corner triangles and, when selected, a white outline.
 * Every constructor calls initViews, which creates the paints and then calls the subclass's
 * initPaints hook. setData stores the geometry and triggers layoutNotes, and buildPaths shapes the
 * triangles, using viewWidth and viewHeight from setData. strokePaint is shared with subclasses,
 * so onDraw resets its colour and width around drawContent.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.evvivel.midi_fluidsynth.data.Chapter;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.BaseWaveView;

public abstract class MixItemView extends BaseWaveView {

    public Paint fillPaint;
    public Paint strokePaint;
    public int start_ms;
    public int color = -16732162;
    public int unitWidth;
    public int viewWidth;
    public int viewHeight;
    public int dataCount;
    /**
     * Number of content copies drawn side by side; setData sets it to ceil(zoom).
     */
    public int repeatCount = 1;
    public float zoom = 1.0F;
    public int cornerRadius;
    public int selectRadius;

    public Path rectCapPath;
    public Path endCapPath;
    /**
     * True when buildPaths received a non-zero start width; it gates drawing of rectCapPath.
     */
    public boolean capsInitialized;
    public boolean endCapVisible;

    public MixItemView(Context context) {
        super(context);
        initViews();
    }

    public MixItemView(Context context, AttributeSet attr) {
        super(context, attr);
        initViews();
    }

    public MixItemView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initViews();
    }

    public void setData(int start, int unitWidth, int viewWidth, int dataCount, int viewHeight, float zoom) {
        this.start_ms = start;
        this.viewWidth = viewWidth;
        this.unitWidth = unitWidth;
        this.dataCount = dataCount;
        this.viewHeight = viewHeight;
        this.zoom = zoom;
        // A fractional zoom rounds up, so 2.3 gives 3 copies and the partial unit still gets
        // drawn.
        this.repeatCount = (int) Math.ceil(zoom);

        // With dataCount 0 layout is skipped, so the previous layout stays in place.
        if (dataCount != 0) {
            layoutNotes();
        }
    }

    /**
     * The base version ignores the chapter; subclasses that draw MIDI override it.
     */
    public void setData(Chapter chapter) {
    }

    @Override
    public void setData(short[] data, int start) {
    }

    public abstract void drawContent(Canvas canvas);

    /**
     * Runs inside the constructor, before the subclass constructor body and field initializers.
     * initPaints is called last so subclass setup can rely on cornerRadius and the base paints.
     * selectRadius, 12% of cornerRadius, is the inset of the selection outline.
     */
    public final void initViews() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth((int) DensityUtils.dpToPx(2.0F));
        cornerRadius = (int) DensityUtils.dpToPx(8.0F);
        selectRadius = (int) ((float) cornerRadius * 0.12F);
        rectCapPath = new Path();
        endCapPath = new Path();
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth((float) ((int) DensityUtils.dpToPx(1.0F)));
        strokePaint.setPathEffect(new CornerPathEffect((float) cornerRadius * 0.38F));
        initPaints();
    }

    public abstract void layoutNotes();

    public abstract void initPaints();

    // Builds the triangular markers drawn in the start and end corners
    public final void buildPaths(int leftRadius, int rightRadius) {
        capsInitialized = leftRadius != 0;
        endCapVisible = rightRadius != 0;
        float strokeWidth = fillPaint.getStrokeWidth();
        float threshold = (float) cornerRadius + strokeWidth;
        // When the width is below cornerRadius + stroke, the triangle's top edge drops below the
        // rounded corner. Example: cornerRadius 16 and stroke 4 give a threshold of 20. A width of
        // 10 puts the top at y 14, while a width of 30 puts it at y 4, spanning x 4 to 30.
        float left = (float) leftRadius < threshold ? (threshold - (float) leftRadius) + strokeWidth : strokeWidth;
        rectCapPath.reset();
        rectCapPath.moveTo(strokeWidth, left);
        // The tip is kept between strokeWidth and viewWidth - strokeWidth, so it stays inside the
        // view.
        float rightEdge = Math.max(Math.min((float) leftRadius, (float) viewWidth - strokeWidth), strokeWidth);
        rectCapPath.lineTo(rightEdge, left);
        rectCapPath.lineTo(strokeWidth, (float) viewHeight - strokeWidth);
        rectCapPath.close();
        left = (float) rightRadius < threshold ? (threshold - (float) rightRadius) + strokeWidth : strokeWidth;
        endCapPath.reset();
        // The end triangle mirrors the start one, with its right angle at the top-right, measured
        // back from the right edge.
        rightEdge = Math.max(strokeWidth, (float) viewWidth - Math.max((float) rightRadius, strokeWidth));
        endCapPath.moveTo(rightEdge, left);
        rightEdge = (float) viewWidth;
        endCapPath.lineTo(rightEdge - strokeWidth, left);
        endCapPath.lineTo(rightEdge - strokeWidth, (float) viewHeight - strokeWidth);
        endCapPath.close();
    }


    @Override
    public final void onDraw(Canvas canvas) {
        // Style and colour are reset every frame because the selected branch leaves fillPaint
        // stroked in white.
        fillPaint.setStyle(Paint.Style.FILL);
        // Keeps the RGB of color and ANDs its alpha with 0x22, giving a faint tint of the item
        // colour.
        fillPaint.setColor(this.color & 0x22ffffff);
        float width = (float) this.getWidth();
        float height = (float) this.getHeight();
        canvas.drawRoundRect(0.0F, 0.0F, width, height, (float) this.cornerRadius, (float) this.cornerRadius, this.fillPaint);
        this.drawContent(canvas);
        // Reset after drawContent, which may have recoloured strokePaint.
        this.strokePaint.setColor(-1895825408);
        if (this.isSelected()) {
            this.strokePaint.setStyle(Paint.Style.FILL);
            if (this.capsInitialized) {
                canvas.drawPath(this.rectCapPath, this.strokePaint);
            }

            if (this.endCapVisible) {
                canvas.drawPath(this.endCapPath, this.strokePaint);
            }

            this.strokePaint.setColor(-1);
            this.strokePaint.setStyle(Paint.Style.STROKE);
            if (this.capsInitialized) {
                canvas.drawPath(this.rectCapPath, this.strokePaint);
            }

            if (this.endCapVisible) {
                canvas.drawPath(this.endCapPath, this.strokePaint);
            }

            this.fillPaint.setStyle(Paint.Style.STROKE);
            this.fillPaint.setColor(-1);
            width = (float) this.selectRadius;
            float right = (float) this.getWidth() - (float) this.selectRadius;
            height = (float) this.getHeight() - (float) this.selectRadius;
            // The outline is inset by selectRadius on every side and rounded like the background.
            canvas.drawRoundRect(width, width, right, height, (float) this.cornerRadius, (float) this.cornerRadius, this.fillPaint);
        } else {
            float strokeWidth = this.strokePaint.getStrokeWidth();
            // Unselected triangles are drawn fill-and-stroke at twice fillPaint's width. The old
            // width is restored afterwards because drawContent uses strokePaint again on the next
            // frame.
            this.strokePaint.setStrokeWidth(this.fillPaint.getStrokeWidth() * 2.0F);
            this.strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            if (this.capsInitialized) {
                canvas.drawPath(this.rectCapPath, this.strokePaint);
            }

            if (this.endCapVisible) {
                canvas.drawPath(this.endCapPath, this.strokePaint);
            }

            this.strokePaint.setStrokeWidth(strokeWidth);
        }
    }

    public void setActionColor(int color) {
        // Only a redraw is needed, since drawContent and onDraw read color every frame.
        this.color = color;
        this.invalidate();
    }
}
