package pelmeto.musicmaker.audioeditor.djmix.evnotec.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Holds a size and its rounded value; it adds no drawing of its own.
 */
public class SimpleAudioPlayView extends View {
    public float size;
    public int roundedSize;

    public SimpleAudioPlayView(Context context) {
        super(context);
    }

    public SimpleAudioPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
