package pelmeto.musicmaker.audioeditor.djmix.evnotec.view;

import android.content.Context;
import android.util.AttributeSet;

/** The round level knob of the vocal-effect row: an {@link LRTouchView} without the L/R marks. */
public class RoundTouchView extends LRTouchView {

    public RoundTouchView(Context context) {
        super(context);
        // Both constructors blank the side texts; any added constructor must do the same.
        setLeftText("");
        setRightText("");
    }

    public RoundTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLeftText("");
        setRightText("");
    }
}
