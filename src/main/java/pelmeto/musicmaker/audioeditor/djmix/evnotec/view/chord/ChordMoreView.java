package pelmeto.musicmaker.audioeditor.djmix.evnotec.view.chord;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import callback.ResultCallback;

// Chord display mode: two switches, "1x" = chords above the timeline, "x1" = the chord sheet.
public final class ChordMoreView extends LinearLayout {
    public final CheckBox timelineBox;
    public final CheckBox sheetBox;
    public ResultCallback modeListener;
    /**
     * True while setMode sets the boxes, so programmatic changes do not reach the listener.
     */
    public boolean binding;

    public ChordMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        timelineBox = new CheckBox(context);
        sheetBox = new CheckBox(context);
        timelineBox.setText("Chords on timeline");
        sheetBox.setText("Chord sheet");
        addView(timelineBox);
        addView(sheetBox);
        timelineBox.setOnCheckedChangeListener((b, checked) -> notifyMode());
        sheetBox.setOnCheckedChangeListener((b, checked) -> notifyMode());
    }

    public final void setOnModeChangedListener(ResultCallback listener) {
        modeListener = listener;
    }

    public final void setMode(String mode) {
        binding = true;
        // First character is the timeline box, second the sheet box. Null or short strings leave
        // missing boxes unchecked, e.g. "1" checks only the timeline.
        timelineBox.setChecked(mode != null && mode.length() > 0 && mode.charAt(0) == '1');
        sheetBox.setChecked(mode != null && mode.length() > 1 && mode.charAt(1) == '1');
        binding = false;
    }

    public final String getMode() {
        // Always two characters, e.g. "10".
        return (timelineBox.isChecked() ? "1" : "0") + (sheetBox.isChecked() ? "1" : "0");
    }

    public final void notifyMode() {
        // Each box change notifies on its own, so the user toggling one box sends one mode.
        if (!binding && modeListener != null) {
            modeListener.invoke(getMode());
        }
    }
}
