package app.elrivik;

import android.graphics.Paint;

public final class KeyLabel {
    public final Paint paint;
    public int left;
    public int top;
    public final int height;
    public final int keyWidth;
    public final int keyHeight;
    public final RollGrid owner;
    public int bottom;
    public final int labelSize;

    public KeyLabel(int left, int top, int keyWidth, int keyHeight, RollGrid owner) {
        this.left = left;
        this.top = top;
        this.height = owner.rowHeight;
        this.bottom = left + this.height;
        this.keyWidth = keyWidth;
        this.keyHeight = keyHeight;
        this.owner = owner;
        this.labelSize = (int)(0.62F * (float)this.height);
        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize((float)this.height * 0.35F);
        paint.setStyle(Paint.Style.FILL);
        this.paint = paint;
    }
}
