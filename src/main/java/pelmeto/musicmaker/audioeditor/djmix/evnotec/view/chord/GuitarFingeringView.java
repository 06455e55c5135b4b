/*
 * Draws a rectangular grid of rowCount rows by columnCount columns, with spacing and counts read
 * from styled attributes once at construction. onMeasure turns those values into gridRect and the
 * view's own size, and onDraw then strokes gridRect's outline plus the inner lines, so gridRect
 * must exist before the first measure. setData separately rebuilds fretCounts, a tally of the
 * non-zero entries of the second array.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.view.chord;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.HashMap;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public class GuitarFingeringView extends View {
    public int rowCount;
    public int columnCount;

    public int rowSpacing;
    public int columnSpacing;

    public Rect gridRect;

    public HashMap fretCounts;

    public GuitarFingeringView(Context context) {
        super(context);
        applyAttributes(context, null);
        throw null;
    }

    public GuitarFingeringView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
        throw null;
    }

    public GuitarFingeringView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
        throw null;
    }

    public final void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GuitarFingeringView);
        ta.getColor(6, Color.WHITE);
        ta.getColor(0, Color.WHITE);
        ta.getColor(5, Color.WHITE);
        // Both spacings default to 36dp in pixels. columnSpacing sets the width of each column;
        // rowSpacing sets the height of each row and also the outer margin used in onMeasure.
        columnSpacing = ta.getDimensionPixelOffset(3, (int)DensityUtils.dpToPx(36));
        rowSpacing = ta.getDimensionPixelOffset(1, (int)DensityUtils.dpToPx(36));
        ta.getDimensionPixelOffset(1, (int)DensityUtils.dpToPx(1));
        // The defaults give a grid of 4 rows by 5 columns.
        rowCount = ta.getInt(8, 4);
        columnCount = ta.getInt(4, 5);
        int frethMinRadius = ta.getDimensionPixelOffset(7, (int)DensityUtils.dpToPx(12)) * 2;
        if (frethMinRadius > columnSpacing) {
            frethMinRadius = columnSpacing / 2;
        }
        ta.recycle();
        gridRect = new Rect();
        throw null;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(gridRect, null);

        // Only the rowCount - 1 inner lines are drawn because the rectangle already supplies the
        // top and bottom edges; with rowCount 4 and rowSpacing 36 the lines fall at top + 36, 72
        // and 108.
        int offset = gridRect.top;
        for (int i = 0; i < rowCount - 1; i++) {
            offset += rowSpacing;
            canvas.drawLine(gridRect.left, offset, gridRect.right, offset, null);
        }

        offset = gridRect.left;
        for (int k = 0; k < columnCount - 1; k++) {
            offset += columnSpacing;
            canvas.drawLine(offset, gridRect.top, offset, gridRect.bottom, null);
        }
        throw null;
    }

    /**
     * The measure specs are ignored: the size is the grid plus one rowSpacing margin and the
     * padding on every side. With zero padding, both spacings 36, 5 columns and 4 rows, gridRect
     * spans 36..216 by 36..180 and the view measures 252 by 216.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // one row spacing of margin around the grid
        int left = getPaddingLeft() + rowSpacing;
        int top = paddingTop + rowSpacing;
        int right = left + columnCount * columnSpacing;
        int bottom = top + rowCount * rowSpacing;
        gridRect.left = left;
        gridRect.top = top;
        gridRect.right = right;
        gridRect.bottom = bottom;

        right = getPaddingRight() + rowSpacing + right;
        bottom = paddingBottom + rowSpacing + bottom;

        setMeasuredDimension(right, bottom);
    }

    /**
     * The map is created on first use and emptied on later calls, so a null or mismatched endFrets
     * still leaves it empty rather than holding earlier counts.
     */
    public void setData(int[] startFrets, int[] endFrets) {
        if (fretCounts == null) {
            fretCounts = new HashMap();
        } else {
            fretCounts.clear();
        }

        // Only the length of startFrets is consulted here, and startFrets must be non-null
        // whenever endFrets is non-null.
        if (endFrets == null || endFrets.length != startFrets.length) {
            return;
        }

        for (int k = 0; k < endFrets.length; k++) {
            int fret = endFrets[k];
            // A zero entry is not counted. The first time a fret appears it is stored as 0 and
            // each later hit adds one, so a fret listed three times ends at 2.
            if (fret != 0) {
                Integer count = (Integer) fretCounts.get(fret);
                if (count == null) {
                    fretCounts.put(fret, 0);
                } else {
                    fretCounts.put(fret, count + 1);
                }
            }
        }
    }
}
