package pelmeto.musicmaker.audioeditor.djmix.evnotec.view.chord;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import chord.ChordItem;
import chord.ChordProgress;
import chord.ChordProgressListener;

// A row of the song's chords that scrolls with the play position; a tap seeks to the tapped chord.
public final class ChordProgressView extends View {
    public final ArrayList<ChordProgress> chords = new ArrayList<>();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ChordItem currentChord;
    public ChordProgressListener selectedListener;
    public View.OnClickListener lockListener;
    public boolean lower;
    public int offsetX;
    public int progress;
    /**
     * -1 means no limit; otherwise chords starting after this many ms are locked.
     */
    public int limitDuration = -1;
    public float pixelsPerMs;

    public ChordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 0.05 dp per ms, e.g. at density 3 one second spans 150 px.
        pixelsPerMs = getResources().getDisplayMetrics().density * 0.05f;
        paint.setTextSize(getResources().getDisplayMetrics().density * 14);
    }

    public final void setOnSelectedChordChangedListener(ChordProgressListener listener) {
        selectedListener = listener;
    }

    public final void setOnLockClickListener(View.OnClickListener listener) {
        lockListener = listener;
    }

    public final void setOffsetX(int x) {
        offsetX = x;
        invalidate();
    }

    public final void setLimitDuration(int ms) {
        limitDuration = ms;
        invalidate();
    }

    public final void setChords(List list, boolean lower) {
        this.lower = lower;
        chords.clear();
        if (list != null) {
            chords.addAll(list);
        }
        // Cleared so the listener hears about the chord under the current position in the new
        // list.
        currentChord = null;
        setProgress(progress);
    }

    /**
     * Each chord covers [position, position + duration). The first match wins; -1 in gaps or past
     * the end.
     */
    public final int indexAt(int position) {
        for (int i = 0; i < chords.size(); i++) {
            ChordProgress chord = chords.get(i);
            if (position >= chord.position && position < chord.position + chord.duration) {
                return i;
            }
        }
        return -1;
    }

    public final void setProgress(long positionMs) {
        // Positions are handled in whole int milliseconds.
        int position = (int) positionMs;
        progress = position;
        int index = indexAt(position);
        ChordProgress chord = index == -1 ? null : chords.get(index);
        ChordProgress old = currentChord == null ? null : currentChord.chord;
        currentChord = chord == null ? null : new ChordItem(chord, chords.size());
        // Compared by reference, so it fires only when the chord under the position changes.
        // Entering a gap reports index -1 and a null chord.
        if (chord != old && selectedListener != null) {
            selectedListener.onChordProgress(this, index, chord, false);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Converts tap x to song time relative to offsetX, e.g. 150 px to its right at density
            // 3 is progress + 1000 ms.
            int position = (int) ((event.getX() - offsetX) / pixelsPerMs) + progress;
            int index = indexAt(position);
            if (index != -1 && selectedListener != null) {
                ChordProgress chord = chords.get(index);
                // A tap on a locked chord goes to lockListener and does not seek.
                if (limitDuration >= 0 && chord.position > limitDuration) {
                    if (lockListener != null) {
                        lockListener.onClick(this);
                    }
                    return true;
                }
                selectedListener.onChordProgress(this, index, chord, true);
            }
        }
        // Every event is consumed so that ACTION_UP arrives.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float baseline = getHeight() / 2f + paint.getTextSize() / 3f;
        for (ChordProgress chord : chords) {
            float x = offsetX + (chord.position - progress) * pixelsPerMs;
            // Chords wholly off either edge are skipped.
            if (x > getWidth() || x + chord.duration * pixelsPerMs < 0) {
                continue;
            }
            boolean locked = limitDuration >= 0 && chord.position > limitDuration;
            boolean current = currentChord != null && currentChord.chord == chord;
            paint.setColor(locked ? Color.GRAY : current ? Color.YELLOW : Color.WHITE);
            // Locked chord names are hidden behind "?".
            canvas.drawText(locked ? "?" : String.valueOf(chord.name), x, baseline, paint);
        }
    }
}
