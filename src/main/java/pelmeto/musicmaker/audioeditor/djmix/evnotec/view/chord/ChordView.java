package pelmeto.musicmaker.audioeditor.djmix.evnotec.view.chord;

import android.content.Context;
import android.util.AttributeSet;

import chordmodel.Chord;

/**
 * Guitar fingering view fed from a Chord.
 */
public class ChordView extends GuitarFingeringView {
    public ChordView(Context context) {
        super(context);
    }

    public ChordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null chord throws NullPointerException. Layout and redraw are both requested after new
     * data.
     */
    public final void setChord(Chord chord) {
        setData(chord.first, chord.second);
        requestLayout();
        invalidate();
    }
}
