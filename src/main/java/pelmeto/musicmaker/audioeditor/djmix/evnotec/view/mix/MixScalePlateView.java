/*
 * Draws a horizontal ruler. buildTicks fills ticks with TrackValues: startValue is an x position,
 * endValue a tick length, and name an optional label. onDraw strokes each tick upward from a
 * shared baseline and places labels near the top. Ticks run from originX to viewWidth, with
 * spacing driven by stepSize, which setZoomValue derives from the requested zoom. In BPM mode the
 * spacing also depends on bpm, beatsPerMeasure and subDivisions, and labels are 1-based measure
 * numbers. Otherwise every tenth tick is labelled in seconds. Setters rebuild the list when their
 * change affects the current mode, and onSizeChanged rebuilds it once the width is known.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import app.mix.TrackValues;

import java.util.ArrayList;

import v4.DensityUtils;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public class MixScalePlateView extends View {

    // zoom levels; in seconds mode a level is the number of seconds between two ticks
    public final float[] zoomLevels = {6.f, 3.f, 2.f, 1.f, 0.5f, 0.3f, 0.2f, 0.1f};
    /**
     * Left end of the ticks; set once, by onSizeChanged, to half the padded visible width.
     */
    public int originX;

    public ArrayList ticks;
    public int viewWidth;
    public int minorTickLength;
    public int majorTickLength;

    public int textSize;
    // index of the current level in zoomLevels
    public int zoomIndex;
    // If true, the scale shows measures by BPM; otherwise, seconds.
    public boolean bpmMode;
    // current zoom value, clamped to the range of zoomLevels
    public float scaleValue;

    // For BPM mode:
    public int bpm = 60;
    public int beatsPerMeasure = 4;
    public int subDivisions = 4;

    public Paint scalePaint;
    // min spacing of ticks (px).
    public float minSpacing;
    /**
     * Pixel distance for one zoom level step, between minSpacing*0.5 and minSpacing as set by
     * setZoomValue.
     */
    public float stepSize;

    public MixScalePlateView(Context context) {
        super(context);
        initialize();
    }

    public MixScalePlateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public MixScalePlateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Returns the largest power of two not above the truncated value, or 0 below 1. For 5.7: v =
     * 5, the shifts smear it to 7, then (7+1)>>>1 = 4; for 8 it gives 8.
     */
    public static int nextPowerOfTwo(double value) {
        int v = (int) value;
        if (v <= 0) return 0;
        v |= v >>> 1;
        v |= v >>> 2;
        v |= v >>> 4;
        v |= v >>> 8;
        v |= v >>> 16;
        v = (v + 1) >>> 1;
        return v;
    }

    public final void initialize() {
        minorTickLength = (int) (DensityUtils.dpToPx(9));
        majorTickLength = (int) (DensityUtils.dpToPx(18));
        minSpacing = DensityUtils.dpToPx(5);
        textSize = (int) (DensityUtils.spToPx(9));

        ticks = new ArrayList();
        scalePaint = new Paint();
        scalePaint.setAntiAlias(true);
        scalePaint.setTextAlign(Paint.Align.CENTER);
        scalePaint.setTextSize(textSize);
        scalePaint.setStrokeWidth(DensityUtils.dpToPx(1));
        scalePaint.setColor(ResourcesCompat.getColor(getResources(), R.color.welcome_text_color, null));

        // Starts at level 1. Because bpmMode is still false, setBpmMode(true) below goes through
        // setZoomValue, which recomputes zoomIndex and stepSize.
        zoomIndex = 3;
        scaleValue = zoomLevels[zoomIndex];
        stepSize = minSpacing;
        setBpmMode(true);
    }

    public final void buildTicks() {
        ticks.clear();

        TrackValues currentTick;

        if (bpmMode) {
            float minBeatSpacing = minSpacing * 1.5f;

            int maxMinorHeight = minorTickLength;
            int maxMidHeight = minorTickLength / 2;
            int maxMajorHeight = majorTickLength;

            // Pixel width of one subdivision. For bpm 120, stepSize 10, level 1 and subDivisions
            // 4: 240/120*10/1/4 = 5 px, and groupInterval = 4*5 = 20.
            double tickInterval = ((60.0 * 4.0) / bpm * stepSize / zoomLevels[zoomIndex])
                    / subDivisions;

            double groupInterval = beatsPerMeasure * tickInterval;

            int step = 1;
            int textStep = 1;
            int minorStep = 1;

            double gap = tickInterval;
            // Sparse case, with minBeatSpacing 15: gap 5 gives minorStep p2(6) = 4 and textStep
            // p2(6) = 4, so ticks fall 20 px apart and every fourth measure is labelled.
            if (gap < minBeatSpacing) {
                minorStep = Math.max(1, nextPowerOfTwo(2 * minBeatSpacing / gap));
                textStep = Math.max(1, nextPowerOfTwo(8 * minBeatSpacing / groupInterval));
            } else {
                // Wide case: tickInterval 40 and minSpacing 10 give step 4, so each subdivision is
                // split into four 10 px ticks.
                step = Math.max(1, nextPowerOfTwo(tickInterval / minSpacing));
                textStep = 1;
                minorStep = 1;
            }

            gap = tickInterval / step * minorStep;
            int beatIndex = 0;

            for (double x = originX; x < viewWidth; x += gap) {
                currentTick = new TrackValues();
                currentTick.startValue = (float) x;

                // Ticks between step multiples get the half-length minor height. A step multiple
                // that opens a measure gets the full major height, but only if its measure index
                // is a multiple of textStep. Any other step multiple gets the minor height.
                if (beatIndex % step == 0) {
                    if ((beatIndex / step) % beatsPerMeasure == 0) {
                        if ((beatIndex / step / beatsPerMeasure) % textStep == 0) {
                            currentTick.endValue = maxMajorHeight;
                            // Measure labels count from 1.
                            currentTick.name = "" + (beatIndex / step / beatsPerMeasure + 1);
                        } else {
                            currentTick.endValue = maxMinorHeight;
                        }
                    } else {
                        currentTick.endValue = maxMinorHeight;
                    }
                } else {
                    currentTick.endValue = maxMidHeight;
                }
                ticks.add(currentTick);

                beatIndex += minorStep;

            }
        } else {
            float tickInterval = stepSize;
            for (float i = originX; i < viewWidth; i += tickInterval) {
                currentTick = new TrackValues();
                currentTick.startValue = i;

                // Every fifth tick is major and every tenth is labelled with index*level seconds
                // rounded, e.g. level 0.5 gives "0s", "5s", "10s".
                if (ticks.size() % 5 == 0) {
                    currentTick.endValue = majorTickLength;
                    if (ticks.size() % 2 == 0) {
                        currentTick.name = Math.round(ticks.size() * zoomLevels[zoomIndex]) + "s";
                    }
                } else {
                    currentTick.endValue = minorTickLength;
                }
                ticks.add(currentTick);
            }
        }
    }

    public int getBeatsPreMeasure() {
        return beatsPerMeasure;
    }

    public float getScaleValue() {
        return scaleValue;
    }

    public int getSubDivisions() {
        return subDivisions;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float startX = 0;
        int startY = (int) (getPaddingTop() + textSize * 0.3f);

        // Baseline for all ticks; each line rises endValue pixels from it.
        int originY = getPaddingTop() + textSize + majorTickLength;

        for (TrackValues mark : (ArrayList<TrackValues>) ticks) {
            startX = mark.startValue;

            canvas.drawLine(startX, originY, startX, originY - mark.endValue, scalePaint);

            if (mark.name != null) {
                canvas.drawText(mark.name, mark.startValue, startY, scalePaint);
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // originX is fixed by the first size change only; later resizes keep it and just rebuild
        // for the new width.
        if (originX == 0) {
            Rect rect = new Rect();
            getLocalVisibleRect(rect);
            originX =
                    (rect.right - rect.left - getPaddingLeft() - getPaddingRight()) / 2;
        }
        viewWidth = w;

        buildTicks();
    }

    /**
     * Update BPM for the BPM mode.
     */
    public void setBpm(int newBpm) {
        // Clamped to 40..240; seconds mode ignores bpm, so it rebuilds only in BPM mode.
        newBpm = DensityUtils.clamp(newBpm, 40, 240);
        if (bpm != newBpm) {
            bpm = newBpm;
            if (bpmMode) {
                buildTicks();
                invalidate();
            }
        }
    }

    /**
     * Toggle between seconds mode and BPM mode.
     */
    public void setBpmMode(boolean enabled) {
        if (this.bpmMode != enabled) {
            this.bpmMode = enabled;
            // Rebuilds through setZoomValue so stepSize and ticks follow the new mode.
            setZoomValue(getScaleValue());
        }
    }

    /**
     * Update beat/note settings for the BPM mode.
     */
    public void setTimeSignature(int beat, int note) {
        beat = DensityUtils.clamp(beat, 1, 6);
        note = DensityUtils.clamp(note, 1, 8);
        if (beat != beatsPerMeasure || note != subDivisions) {
            beatsPerMeasure = beat;
            subDivisions = note;
            if (bpmMode) {
                buildTicks();
                invalidate();
            }
        }
    }

    /**
     * Set the zoom value.
     */
    public void setZoomValue(float scaleValue) {
        // Clamps to [0.1, 6]; the search below relies on zoomLevels being in descending order.
        float minimum = zoomLevels[zoomLevels.length - 1];

        if (scaleValue < minimum) {
            this.scaleValue = minimum;
        } else {
            this.scaleValue = Math.min(scaleValue, zoomLevels[0]);
        }

        zoomIndex = 0;

        // Picks the first level not above the value. For 0.7 that is 0.5 at index 4, so stepSize =
        // minSpacing*0.5/0.7 ≈ 0.71*minSpacing. The clamp guarantees a match.
        for (float level : zoomLevels) {
            if (this.scaleValue >= level) {
                stepSize = minSpacing * (level / this.scaleValue);
                break;
            }
            zoomIndex++;
        }
        buildTicks();

        invalidate();
    }
}
