/*
 * Draws a MIDI chapter inside a mix item as piano-roll bars. layoutNotes runs from
 * MixItemView.setData when dataCount is non-zero and turns the chapter's notes into rects for one
 * unit width. drawContent then repeats those rects repeatCount times across the item.
 * setData(Chapter) has to come first so the chapter is present when layout runs.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.evvivel.midi_fluidsynth.data.Chapter;
import com.evvivel.midi_fluidsynth.data.Note;

import java.util.ArrayList;

public class MixItemMidiView extends MixItemView {
    public Paint notePaint;
    public Chapter chapter;
    /**
     * These fields have no initializers because initPaints fills them from the base constructor.
     * An initializer would run afterwards and replace the values.
     */
    public ArrayList<Rect> noteRects;

    public MixItemMidiView(Context context) {
        super(context);
    }

    public MixItemMidiView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public MixItemMidiView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    @Override
    public final void drawContent(Canvas canvas) {
        // Reset every draw because later repetitions dim it.
        notePaint.setColor(color);
        strokePaint.setColor(0x18FFFFFF);

        for (int i = 0; i < repeatCount; i++) {
            int startX = i * unitWidth;

            for (Rect rect : noteRects) {
                canvas.drawRect(startX + rect.left, rect.top, startX + rect.right, rect.bottom, notePaint);
            }

            // Repetitions after the first one are drawn dimmer and separated by a line
            if (i == 0) {
                // Later copies keep the colour's RGB but AND its alpha with 0xBB, so they draw
                // fainter. A line marks where each of those copies starts.
                notePaint.setColor(color & 0xBBFFFFFF);
            } else {
                float lineX = startX;
                canvas.drawLine(lineX, 0.0F, lineX, getHeight(), strokePaint);
            }
        }
    }

    @Override
    public final void layoutNotes() {
        noteRects.clear();
        if (chapter != null) {
            int maxNode = 0;
            int minNode = 127;

            for (Note note : chapter.getItems()) {
                // Pitch is inverted so higher notes get a smaller y. Until the scaling pass, top
                // holds this value and bottom is a placeholder.
                int node = 127 - note.getNode();
                if (node > maxNode) {
                    maxNode = node;
                }

                if (node < minNode) {
                    minNode = node;
                }

                int duration = note.getViewDurationMs();
                // Zero-length notes get no rect, but they still widen the pitch range.
                if (duration != 0) {
                    // x is the note's offset as a fraction of the chapter duration, times
                    // unitWidth. Example: 500 ms into a 2000 ms chapter with unitWidth 400 gives x
                    // 100, and a 250 ms note gets width 50.
                    int startX = (int) ((float) (note.getStartOffsetMs() - chapter.getStartMs()) / (float) chapter.getDurationMs() * unitWidth);
                    int endX = (int) ((float) duration / (float) chapter.getDurationMs() * unitWidth);
                    noteRects.add(new Rect(startX, node, startX + endX, 0));
                }
            }

            if (!noteRects.isEmpty()) {
                int padding = cornerRadius / 2;
                int heightRange = viewHeight - padding - padding;
                int noteRange = maxNode - minNode + 1;

                // Show at least an octave so that short melodies are not stretched
                if (noteRange < 12) {
                    // Example: inverted values 63 to 67 give a range of 5. minNode then drops by 3
                    // to 60 and the range becomes 12, which centres the notes.
                    minNode -= (12 - noteRange) / 2;
                    noteRange = 12;
                }

                // A heightRange of 120 over 12 values gives 10 px per semitone; bars are at least
                // 1 px tall.
                float scaleFactor = (float) heightRange / (float) noteRange;
                int noteHeight = (int) Math.max(1.0F, scaleFactor);

                for (Rect rect : noteRects) {
                    rect.top = (int) ((float) (rect.top - minNode) * scaleFactor) + padding;
                    rect.bottom = rect.top + noteHeight;
                }
            }
        }
    }

    @Override
    public final void initPaints() {
        notePaint = new Paint();
        notePaint.setStrokeCap(Paint.Cap.ROUND);
        notePaint.setAntiAlias(true);
        noteRects = new ArrayList<>();
    }

    @Override
    public void setData(Chapter chapter) {
        this.chapter = chapter;
    }
}
