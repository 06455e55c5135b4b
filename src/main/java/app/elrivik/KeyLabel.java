/*
 * Holds drawing data for one key row label: its bounds, colours, grid and a centre-aligned fill
 * paint sized from the grid's row height.
 */
package app.elrivik;

import android.graphics.Paint;

public final class KeyLabel {
    public final Paint paint;
    public int left;
    public int top;
    public final int height;
    public final int lineColor;
    public final int textColor;
    public final RollGrid grid;
    public int bottom;
    public final int textOffsetY;

    public KeyLabel(int left, int top, int lineColor, int textColor, RollGrid grid) {
        this.left = left;
        this.top = top;
        this.height = grid.rowHeight;
        this.bottom = top + this.height;
        this.lineColor = lineColor;
        this.textColor = textColor;
        this.grid = grid;
        // Baseline at 62% of the row height and text size 35% of it, e.g. row height 40 gives
        // baseline 24 and size 14.
        this.textOffsetY = (int)(0.62F * (float)this.height);
        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize((float)this.height * 0.35F);
        paint.setStyle(Paint.Style.FILL);
        this.paint = paint;
    }
}
