package badge;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

// a dot drawn over a menu item
public final class BadgeDrawable extends Drawable {
    public int gravity;
    public int radius;
    public int margin;
    public Paint paint;

    /**
     * Falls back to an anti-aliased paint when none is set.
     */
    public final Paint getPaint() {
        return paint != null ? paint : new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawCircle(getBounds().exactCenterX(), getBounds().exactCenterY(), radius, getPaint());
    }

    @Override
    public void setAlpha(int alpha) {
        getPaint().setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        getPaint().setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        // Translucent, since only the circle is painted within the bounds.
        return PixelFormat.TRANSLUCENT;
    }
}
