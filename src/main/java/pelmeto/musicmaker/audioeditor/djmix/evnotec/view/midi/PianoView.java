/*
 * Draws a two-row, seven-column piano keyboard and turns multi-touch gestures into note-on and
 * note-off calls on a SoundFontPlayer. buildKeyNotes fills keyNotes with white-key MIDI numbers,
 * and onSizeChanged derives the key geometry. onDraw paints the white keys with black keys laid
 * over their left edges, and pitchAt uses the same geometry to map a touch back to a note.
 * onTouchEvent tracks one held note per pointer and sends every change through pressKey and
 * releaseKey. Those two methods keep pressedKeys in step for drawing and, while the listener's
 * controller is recording, time each note into its chapter.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.view.midi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evvivel.midi_fluidsynth.SoundFontPlayer;
import com.evvivel.midi_fluidsynth.data.Note;

import editor.EditorCallbacks;

import app.elrivik.InstrumentGroups;
import app.elrivik.PlayListener;

import app.preset.ui.PianoPanelController;

import app.preset.PresetKey;

import v4.DensityUtils;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Locale;

public class PianoView extends View {

    /**
     * Indexed directly by MIDI note; pitchAt returns at most 128, so every note it produces fits.
     */
    public final boolean[] pressedKeys;
    /**
     * Maps each pointer id to the note that pointer currently holds, so a move, lift or cancel
     * releases exactly what was pressed.
     */
    public final HashMap<Integer, Short> pointerNotes;
    public final Paint whiteKeyPaint;
    public final Paint whitePressedPaint;
    public final Paint blackKeyPaint;
    public final Paint blackPressedPaint;
    /**
     * Cursor into chordPitchClasses while onDraw walks a row; it is reset at the start of each
     * row.
     */
    public int scaleDotIndex;
    public int whiteKeyHeight;
    public final int rowGap = 50;
    public int blackLabelX;
    public int blackLabelY;
    public int dotY;
    public int blackDotY;
    public PlayListener playListener;
    /**
     * Pitch class 0 to 11 of the chord root, set by setChord; every key of this class gets a
     * name-and-octave label.
     */
    public byte chordRoot;
    /**
     * Pitch classes that get a dot. They are matched in the left-to-right key order of a row,
     * which rises from C, so they must be in ascending order for each one to be found.
     */
    public int[] chordPitchClasses;

    public final int rowCount = 2;
    public final int columnCount = 7;
    /**
     * keyNotes[row][column] holds a white-key note; the bottom row (index rowCount - 1) holds the
     * lower notes.
     */
    public short[][] keyNotes;
    public SoundFontPlayer soundFontPlayer;
    /**
     * Number of white keys below the bottom-left key; the default of 28 is four octaves, so the
     * keyboard starts at note 48.
     */
    public int whiteKeyCount = 28;
    public final int keyGap = 8;
    public final int cornerRadius = 8;

    public PianoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        chordPitchClasses = new int[0];
        buildKeyNotes(false);

        whiteKeyPaint = new Paint();
        whiteKeyPaint.setColor(ContextCompat.getColor(getContext(), 2131100599));
        whiteKeyPaint.setTextAlign(Paint.Align.CENTER);
        whiteKeyPaint.setTextSize(DensityUtils.spToPx(12.0F));

        whitePressedPaint = new Paint();
        whitePressedPaint.setColor(ContextCompat.getColor(getContext(), 2131100598));

        blackKeyPaint = new Paint();
        blackKeyPaint.setColor(ContextCompat.getColor(getContext(), 2131099702));
        blackKeyPaint.setTextAlign(Paint.Align.CENTER);
        blackKeyPaint.setTextSize(DensityUtils.spToPx(12.0F));

        blackPressedPaint = new Paint();
        blackPressedPaint.setColor(ContextCompat.getColor(getContext(), 2131099732));
        pressedKeys = new boolean[152];
        pointerNotes = new HashMap<>();
    }

    /**
     * Row and column are clamped to the grid, so touches in the gaps or outside the view still hit
     * the nearest key. Example with keyStep 144 and rowStep 350: x 300, y 400 gives column 2, row
     * 1, which is white key 52 in the default layout.
     */
    public final short pitchAt(MotionEvent motionEvent, int i) {
        int y = (int) (motionEvent.getY(i) / rowStep);
        int min = Math.min(y, rowCount - 1);
        y = Math.max(0, min);
        min = (int) (motionEvent.getX(i) / keyStep);
        min = Math.max(0, Math.min(min, columnCount - 1));
        int note = keyNotes[y][min];
        // The upper part of a white key may hit a neighbouring black key
        if (motionEvent.getY(i) - ((float) (y * rowStep)) < blackKeyHeight) {
            int offsetX = (int) (motionEvent.getX(i) - ((float) (min * keyStep)));
            int pitch;
            // A touch within half a black-key width of the left edge selects note - 1, unless the
            // white key is C (0) or F (5), which have no black key below them. For example,
            // offsetX 40 < 55 on D (50) gives 49.
            if (offsetX < blackKeyWidth / 2 && (pitch = note % 12) != 5 && pitch != 0) {
                note--;
            } else if (offsetX > whiteKeyWidth - (blackKeyWidth / 2) && PianoView.hasSemitoneAbove(note)) {
                note++;
            }
        }
        // Out-of-range results collapse to 0 so they never index past pressedKeys.
        return (note < 0 || note > 128) ? 0 : (short) note;
    }


    /**
     * True unless the pitch class is E (4) or B (11). In that case the next white key is two
     * semitones up, with a black key between. This decides both the step between white keys and
     * whether a black key sits to the right.
     */
    public static boolean hasSemitoneAbove(int midiNote) {
        int pitch = midiNote % 12;
        return !(pitch == 4 || pitch == 11);
    }

    /**
     * Walks whiteKeyCount white keys up from note 0; each octave takes seven steps of
     * 2,2,1,2,2,2,1, which add up to 12. The bottom row is filled first, then the top row. With 28
     * the start is 48, the bottom row is 48 to 59 and the top row is 60 to 71. refresh is false in
     * the constructor, so no redraw is requested there.
     */
    public final void buildKeyNotes(boolean refresh) {
        keyNotes = (short[][]) Array.newInstance(short.class, new int[]{rowCount, columnCount});
        int midiNote = 0;
        // Skip the white keys below the first visible one
        for (int i = 0; i < whiteKeyCount; i++) {
            int distance = 1;
            if (PianoView.hasSemitoneAbove(midiNote)) {
                distance = 2;
            }
            midiNote += distance;
        }
        for (int y = rowCount - 1; y >= 0; y--) {
            for (int x = 0; x < columnCount; x++) {
                keyNotes[y][x] = (short) midiNote;
                midiNote += PianoView.hasSemitoneAbove(midiNote) ? 2 : 1;
            }
        }
        if (refresh) {
            invalidate();
        }
    }


    /**
     * Lowest key on the keyboard, at the bottom-left; setChord adds it to the root pitch class.
     */
    public byte getStartPitch() {
        return (byte) keyNotes[rowCount - 1][0];
    }


    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int y = 0; y < rowCount; y++) {
            // Reset per row; because each row starts on a C whenever whiteKeyCount is a multiple
            // of seven, as setPitchOct keeps it, the same ascending list matches again on the top
            // row.
            scaleDotIndex = 0;
            for (int x = 0; x < columnCount; x++) {
                int left = x * keyStep;
                int top = y * rowStep;
                int note = keyNotes[y][x];
                canvas.drawRoundRect(left, top, left + whiteKeyWidth, top + whiteKeyHeight,
                        cornerRadius, cornerRadius, pressedKeys[note] ? whitePressedPaint : whiteKeyPaint);
                int pitch = note % 12;
                String[] strArr = InstrumentGroups.noteNames;
                if (pitch == chordRoot) {
                    // The octave follows note / 12 - 1, so 60 is labelled with octave 4.
                    canvas.drawText(strArr[chordRoot] + ((note / 12) - 1), (float) (labelX + left),
                            (float) (top + labelY), blackKeyPaint);
                }
                // This equals left - blackKeyWidth / 2, which centres the black key on the white
                // key's left edge. The previous column was drawn earlier, so it stays underneath.
                int blackLeft = left + (blackKeyWidth / 2) - blackKeyWidth;
                // The black key drawn here is note - 1, so it is skipped for C and F, matching
                // pitchAt.
                if (!(pitch == 5 || pitch == 0)) {
                    int paintNote = note - 1;
                    canvas.drawRoundRect(blackLeft, top, blackLeft + blackKeyWidth, top + blackKeyHeight, cornerRadius, cornerRadius, pressedKeys[paintNote] ? blackPressedPaint : blackKeyPaint);
                    if (paintNote % 12 == chordRoot) {
                        canvas.drawText(strArr[chordRoot] + ((note / 12) - 1), (float) (blackLeft + blackLabelX), (float) (top + blackLabelY), whiteKeyPaint);
                    }
                    // The black key is tested before the white key to its right, which keeps the
                    // pitch classes in ascending order.
                    if (scaleDotIndex < chordPitchClasses.length && chordPitchClasses[scaleDotIndex] == paintNote % 12) {
                        scaleDotIndex++;
                        canvas.drawCircle((float) (blackLabelX + blackLeft), (float) (top + blackDotY), (float) cornerRadius, whiteKeyPaint);
                    }
                }
                if (scaleDotIndex < chordPitchClasses.length && chordPitchClasses[scaleDotIndex] == pitch) {
                    scaleDotIndex++;
                    canvas.drawCircle((float) (labelX + left), (float) (top + dotY), (float) cornerRadius, blackKeyPaint);
                }
            }
        }
    }

    public int whiteKeyWidth;
    public int keyStep;
    public int rowStep;
    public int blackKeyWidth;
    public int blackKeyHeight;
    public int labelX;
    public int labelY;

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        int cols = columnCount;
        // Splits the width into seven keys separated by keyGap and the height into two rows
        // separated by rowGap. For width 1000 and height 650 this gives whiteKeyWidth 136, keyStep
        // 144, whiteKeyHeight 300, rowStep 350, blackKeyHeight 150 and blackKeyWidth 111.
        int keyWidth = (width - (cols - 1) * keyGap) / cols;
        int rows = rowCount;
        int keyHeight = (height - (rows - 1) * rowGap) / rows;
        this.whiteKeyWidth = keyWidth;
        this.keyStep = this.whiteKeyWidth + keyGap;
        whiteKeyHeight = keyHeight;
        rowStep = keyHeight + rowGap;
        blackKeyHeight = keyHeight / 2;

        blackKeyWidth = (int) (keyWidth * 0.82f);
        labelX = keyWidth / 2;
        labelY = (int) (keyHeight * 0.86f);
        dotY = (int) (keyHeight * 0.92f);
        blackLabelX = blackKeyWidth / 2;
        blackLabelY = (int) (((float) blackKeyHeight) * 0.82f);
        blackDotY = (int) (((float) blackKeyHeight) * 0.9f);
    }


    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Keeps the parent from taking over the gesture, so sliding across keys is not stolen by a
        // scrolling container.
        getParent().requestDisallowInterceptTouchEvent(true);
        int pointerCount = motionEvent.getPointerCount();
        int actionMasked = motionEvent.getActionMasked();
        short released;
        // Action 6 (pointer up) skips the switch and is handled after it. Inside the switch, 0 is
        // down, 1 is up, 2 is move, 3 is cancel and 5 is pointer down.
        if (actionMasked != 6) {
            int i = 0;
            short note;
            int pointerId;
            switch (actionMasked) {
                case 0:
                    pointerId = motionEvent.getPointerId(0);
                    note = pitchAt(motionEvent, 0);
                    this.pointerNotes.put(pointerId, note);
                    pressKey(note);
                    invalidate();
                    return true;
                case 1:
                    note = this.pointerNotes.remove(motionEvent.getPointerId(0));
                    releaseKey(note);
                    invalidate();
                    return true;
                case 2:
                    int movedPointerId;
                    short previous;
                    boolean changed = false;
                    // Each pointer is hit-tested again. A pointer that crossed onto another key
                    // releases its old note before pressing the new one, and a redraw happens only
                    // if some pointer changed.
                    while (i < pointerCount) {
                        movedPointerId = motionEvent.getPointerId(i);
                        note = pitchAt(motionEvent, i);
                        previous = pointerNotes.get(movedPointerId);
                        if (previous != note) {
                            releaseKey(previous);
                            pointerNotes.put(movedPointerId, note);
                            pressKey(note);
                            changed = true;
                        }
                        i++;
                    }
                    if (changed) {
                        invalidate();
                    }
                    return true;
                case 5:
                    // actionMasked is reused to hold the index of the pointer that went down.
                    actionMasked = motionEvent.getActionIndex();
                    pointerId = motionEvent.getPointerId(actionMasked);
                    note = pitchAt(motionEvent, actionMasked);
                    this.pointerNotes.put(pointerId, note);
                    pressKey(note);
                    invalidate();
                    return true;
                case 3:
                    // Cancel releases every held note so none keeps sounding.
                    for (short held : pointerNotes.values()) {
                        releaseKey(held);
                    }
                    pointerNotes.clear();
                    invalidate();
                    return true;
                default:
                    return false;
            }
        }
        // A secondary pointer lifted, so only its own note is released.
        int actionIndex = motionEvent.getActionIndex();
        int pointerId = motionEvent.getPointerId(actionIndex);
        released = pointerNotes.remove(pointerId);
        releaseKey(released);
        invalidate();
        return true;
    }

    public final void pressKey(short note) {
        this.pressedKeys[note] = true;
        if (this.playListener != null) {
            // When playListener is set, it must be an EditorCallbacks whose target is a
            // PianoPanelController, or the cast fails. While recording, the press time is stored
            // in slot note - pendingFlag; notes outside the 24-slot window play but are not timed.
            PianoPanelController controllerPiano = (PianoPanelController) ((EditorCallbacks) this.playListener).target;
            if (controllerPiano.recordingChapter != null) {
                int i = (int) note - controllerPiano.pendingFlag;
                if (i >= 0 && i < 24) {
                    controllerPiano.chapterTimes[i] = SystemClock.elapsedRealtime();
                }
            }
        }
        // soundFontPlayer must be assigned before the first touch, because pressKey and releaseKey
        // call it unconditionally.
        this.soundFontPlayer.playNote(note);
    }

    public final void releaseKey(short note) {
        this.pressedKeys[note] = false;
        if (this.playListener != null) {
            EditorCallbacks callbacks = (EditorCallbacks) this.playListener;
            PianoPanelController controllerPiano = (PianoPanelController) callbacks.target;
            // Reads the press time from the same slot pressKey wrote, so each release must match
            // an earlier press of that note.
            if (controllerPiano.recordingChapter != null && note < 128) {
                int i = (int) note - controllerPiano.pendingFlag;
                if (i >= 0 && i < 24) {
                    long j = controllerPiano.chapterTimes[i];
                    long epiodemseconds = SystemClock.elapsedRealtime();
                    // Length is the time now minus the press time, start is the press time minus
                    // chapterStartMs, and velocity is fixed at 100. A key pressed 1500 ms after
                    // the chapter start and held 400 ms gives start 1500 and length 400.
                    controllerPiano.recordingChapter.addNote(new Note((byte) note, (byte) 100, (int) (epiodemseconds - j), (int) (j - ((PianoPanelController) callbacks.target).chapterStartMs), controllerPiano.recordingChapter));
                }
            }
        }
        soundFontPlayer.stopNote(note);
    }

    public void setOnPlayListener(PlayListener listener) {
        this.playListener = listener;
    }

    public void setPitchOct(int i) {
        // Converts an octave index to a white-key count: 3 gives 28, starting at 48, and 4 gives
        // 35, starting at 60. The keys are rebuilt only when the count changes.
        i = (i + 1) * 7;
        int i2 = this.whiteKeyCount;
        if (i2 != i) {
            this.whiteKeyCount = i;
            buildKeyNotes(true);
        }
    }

    public void setChord(String str) {
        String[] split = str.split(" ");
        // Expects exactly two space-separated words; any other input is ignored. An unmatched root
        // name falls back to pitch class 0.
        if (split.length == 2) {
            int i;
            chordRoot = (byte) 0;
            for (i = 0; i < 12; i++) {
                if (InstrumentGroups.noteNames[i].equals(split[0])) {
                    chordRoot = (byte) i;
                    break;
                }
            }
            try {
                // An unknown type word throws IllegalArgumentException. finally still redraws,
                // with chordRoot already updated and chordPitchClasses unchanged.
                ScaleType type = ScaleType.valueOf(split[1].toUpperCase(Locale.ENGLISH));
                // getPitchClasses receives an absolute pitch: the root pitch class plus the lowest
                // key.
                i = chordRoot + getStartPitch();
                chordPitchClasses = ScaleType.Companion.getPitchClasses(type, i);
            } finally {
                invalidate();
            }
        }
    }

    public void setProgram(PresetKey preset) {
        soundFontPlayer.changeInstrument(preset.program, preset.path);
    }

}
