package app.elrivik;

import android.graphics.Paint;

import v4.DensityUtils;

public final class BarRuler {
    public final int height;
    public final int lineColor;
    public final int textColor;
    public final RollGrid grid;
    public final Paint paint;
    // the ruler is drawn above the grid origin, so its text baseline is negative
    public final int textY;
    public final int textOffsetX;

    public BarRuler(int height, int lineColor, int textColor, RollGrid grid) {
        this.height = height;
        this.lineColor = lineColor;
        this.textColor = textColor;
        this.grid = grid;
        // For example, height 40 gives a text size of 20 and a baseline at -12.
        this.textY = -(int) (height * 0.3F);
        // Text is inset 4 dp from each bar line.
        this.textOffsetX = (int) DensityUtils.dpToPx(4.0F);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(height * 0.5F);
        paint.setStyle(Paint.Style.FILL);
        this.paint = paint;
    }
}
