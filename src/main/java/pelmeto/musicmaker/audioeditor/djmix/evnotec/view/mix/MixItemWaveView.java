/*
 * Renders a clip's sample array as a filled waveform inside a MixItemView, drawn again mirrored
 * about the view's height. layoutNotes and setData call buildPaths, which turns the samples into
 * closed polygons stored in wavePaths. drawContent only replays those stored paths, so buildPaths
 * must run again after the samples, size, start_ms, unitWidth or zoom change, and before the next
 * draw. The first pathCount paths hold one unit. When zoom is not 1, buildPaths copies them into
 * one shifted block per extra repeat, and drawContent paints those blocks dimmer with a divider
 * line between units.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public class MixItemWaveView extends MixItemView {

    public Paint wavePaint;

    public int baseline;

    /**
     * Peak used for vertical scaling; buildPaths never divides by less than 2048, so quiet clips
     * are not stretched to full height.
     */
    public float maxAmplitude;

    public short[] samples;
    /**
     * Block r of pathCount paths occupies indices pathCount*r up to pathCount*(r+1); the list only
     * grows and is reused between builds.
     */
    public ArrayList wavePaths;
    public int pathCount;

    /**
     * Scratch rectangle reused for the DIFFERENCE clips in buildPaths.
     */
    public Path tempPath;

    public MixItemWaveView(Context context) {
        super(context);
    }

    public MixItemWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MixItemWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void drawContent(Canvas canvas) {
        if (samples != null) {
            wavePaint.setColor(color);

            for (int i = 0; i < pathCount; i++) {
                Path path = (Path) wavePaths.get(i);

                // Each path is drawn twice: once flipped so y maps to getHeight()-1-y, once as
                // built, giving the mirrored waveform.
                canvas.save();
                canvas.translate(0, getHeight() - 1);
                canvas.scale(1, -1);
                canvas.drawPath(path, wavePaint);
                canvas.restore();

                canvas.drawPath(path, wavePaint);
            }

            if (repeatCount != 1) {
                // Keeps the RGB bits and ANDs the alpha with 0xBB, so repeated units are never
                // more opaque than 0xBB.
                wavePaint.setColor(color & 0xBBFFFFFF);
                strokePaint.setColor(0x18FFFFFF);

                for (int r = 1; r < repeatCount; r++) {
                    int firstIndex = pathCount * r;
                    int lastIndex = firstIndex + pathCount;
                    for (int index = firstIndex; index < lastIndex; index++) {
                        Path path = (Path) wavePaths.get(index);

                        canvas.save();
                        canvas.translate(0, getHeight() - 1);
                        canvas.scale(1, -1);
                        canvas.drawPath(path, wavePaint);
                        canvas.restore();

                        canvas.drawPath(path, wavePaint);
                    }

                    // Vertical divider at the left edge of repeat r.
                    float x = unitWidth * r;
                    canvas.drawLine(x, 0, x, getHeight(), strokePaint);
                }
            }
        }
    }

    @Override
    public final void layoutNotes() {
        // Paths are built around this centre line; samples above zero plot above it.
        baseline = viewHeight / 2;

        if (samples != null) {
            buildPaths();
        }
    }

    @Override
    public final void initPaints() {
        wavePaint = new Paint();
        wavePaint.setStrokeCap(Paint.Cap.ROUND);
        wavePaint.setAntiAlias(true);
        wavePaths = new ArrayList();
        tempPath = new Path();
    }

    public final void buildPaths() {
        // Scales amplitude to 40% of the height, e.g. viewHeight 200 and maxAmplitude 1000 give
        // 80/2048 ≈ 0.039, so a sample of 1000 rises about 39 px.
        float amplifier = viewHeight * 0.4f / Math.max(maxAmplitude, 2048.0f);
        // X units per sample, e.g. dataCount 10000 over 1000 samples gives 10.
        float interval = dataCount / (float) samples.length;

        // First sample to plot, one interval left of start_ms: start_ms 95, interval 10 gives
        // ceil(8.5) = 9, plotted at x = 90 - 95 = -5.
        int startIndex = (int) Math.ceil(Math.max((start_ms - interval) / interval, 0));

        // Covers one unitWidth of samples plus 3 extra so the trace runs past the right edge,
        // capped at the array length.
        int endIndex = Math.min((int) (startIndex + unitWidth / interval + 3), samples.length);

        int sampleCountInViewport = endIndex - startIndex;
        int sampleCountInPath;
        // below API 29 the waveform is split into several shorter paths
        if (Build.VERSION.SDK_INT < 29) {
            // Limits each path to 7200 x units: interval 10 gives 718 samples per path, and 2000
            // visible samples then need ceil(2.79) = 3 paths.
            sampleCountInPath = (int) (7200 / interval) - 2;
            pathCount = (int) Math.ceil(sampleCountInViewport / (float) sampleCountInPath);
        }else{
            pathCount=1;
            sampleCountInPath=sampleCountInViewport;
        }

        // Adds Path objects only when more are needed than any earlier build used.
        if (pathCount > wavePaths.size()) {
            for (int i = wavePaths.size(); i < pathCount; i++) {
                wavePaths.add(new Path());
            }
        }

        float x0 = 0.0f, x1 = 0.0f;
        float y0 = 0.0f, y1 = 0.0f;
        float x;
        for (int s = 0; s < pathCount; s++) {
            Path path = (Path) wavePaths.get(s);
            path.reset();

            // The first polygon starts on the baseline one interval left of x 0.
            if (s == 0) {
                x0 = -interval;
                y0 = baseline;
                path.moveTo(x0, y0);
            } else {
                // Later polygons start on the baseline under the previous polygon's last point and
                // climb to it, so adjacent pieces meet without a gap.
                x0 = x1;
                y0 = y1;
                path.moveTo(x0, baseline);
                path.lineTo(x0, y0);
            }

            int sIndex = startIndex + (s * sampleCountInPath);

            int tail = Math.min(sIndex + sampleCountInPath, endIndex);
            for (int i = sIndex; i < tail; i++) {
                x1 = i * interval - start_ms;
                y1 = baseline - samples[i] * amplifier;

                path.lineTo(x1, y1);
            }

            // Only the final polygon returns to the baseline at unitWidth + interval; the others
            // drop straight down at their last sample.
            if (s == pathCount - 1) {
                x = unitWidth + interval;
                x1 = x;
                y1 = baseline;
                path.lineTo(x, y1);
            } else {
                x = x1;
                path.lineTo(x, baseline);
            }

            path.close();
        }


        // Trims the overshoot on both sides, then replicates the unit for each repeat.
        if (zoom != 1) {
            tempPath.reset();

            // Removes the band from x -interval to 0, between y 0 and baseline, from the first
            // path.
            tempPath.moveTo(-interval, baseline);
            tempPath.lineTo(0, baseline);
            tempPath.lineTo(0, 0);
            tempPath.lineTo(-interval, 0);
            tempPath.close();
            Path path = (Path) wavePaths.get(0);
            path.op(tempPath, Path.Op.DIFFERENCE);

            tempPath.reset();
            // Removes the band from unitWidth to unitWidth + 2*interval from the last path.
            tempPath.moveTo(unitWidth, baseline);
            tempPath.lineTo(unitWidth, 0);
            tempPath.lineTo(unitWidth + 2 * interval, 0);
            tempPath.lineTo(unitWidth + 2 * interval, baseline);
            tempPath.close();
            path = (Path) wavePaths.get(pathCount - 1);
            path.op(tempPath, Path.Op.DIFFERENCE);

            int pathCountForRepeat = pathCount * repeatCount;

            if (pathCountForRepeat > wavePaths.size()) {
                for (int i = wavePaths.size(); i < pathCountForRepeat; i++) {
                    wavePaths.add(new Path());
                }
            }

            for (int r = 1; r < repeatCount; r++) {
                // Copy r is shifted right by unitWidth*r, truncated to whole pixels.
                int offsetX = (int) (unitWidth * r);
                int pOffset = pathCount * r;
                for (int i = 0; i < pathCount; i++) {
                    Path src = (Path) wavePaths.get(i);
                    Path dest = (Path) wavePaths.get(i + pOffset);

                    dest.set(src);
                    dest.offset(offsetX, 0);
                }
            }

            // True only when zoom has a fractional part, e.g. 2.5. The partial unit after
            // unitWidth*zoom is then cut off.
            if (zoom - (int) zoom > 0.00000001f) {
                tempPath.reset();

                tempPath.moveTo((unitWidth * zoom), baseline);
                tempPath.lineTo((unitWidth * zoom), 0);
                tempPath.lineTo(viewWidth, 0);
                tempPath.lineTo(viewWidth, baseline);
                tempPath.close();

                // Block index (int)zoom holds the partial unit, e.g. block 2 for zoom 2.5.
                int pOffset = pathCount * (int) zoom;

                for (int i = 0; i < pathCount; i++) {
                    path = (Path) wavePaths.get(i + pOffset);
                    path.op(tempPath, Path.Op.DIFFERENCE);
                }
            }
        }
    }

    @Override
    public void setData(short[] data, int maxAmplitude) {
        samples = data;
        // A null array clears the waveform: drawContent skips drawing and no paths are built.
        if (samples == null) {
            invalidate();
            return;
        }

        this.maxAmplitude = maxAmplitude;

        // Before layout gives a height or dataCount is zero, building waits for layoutNotes.
        if (viewHeight != 0 && dataCount != 0) {
            buildPaths();
            invalidate();
        }
    }


}
