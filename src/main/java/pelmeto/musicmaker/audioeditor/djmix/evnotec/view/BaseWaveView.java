package pelmeto.musicmaker.audioeditor.djmix.evnotec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Base for the wave views; callers hand over the samples together with a peak value.
 */
public abstract class BaseWaveView extends ImageView {

    public BaseWaveView(Context context) {
        super(context);
    }

    public BaseWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each subclass takes the sample buffer and its peak in a single call.
     */
    public abstract void setData(short[] data, int peak);
}
