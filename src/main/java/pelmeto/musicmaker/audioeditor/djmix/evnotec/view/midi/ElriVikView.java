/*
 * Renders a scrollable note grid with a key-label column on the left, a bar ruler above, dashed
 * grid lines, note blocks from each clip repeated for its loops, clip range markers and a play
 * cursor. Scroll position lives in the scrollX and scrollY fields rather than in View's own
 * scroll, and scrollTo and onMeasure keep viewportRight and viewportBottom equal to scroll plus
 * grid area size so onDraw can cull against them. Touch events reach the scale detector first and
 * then the gesture detector; releasing a drag writes the new start or duration back to the Note
 * and hands its Chapter to the listener. setData rebuilds the clips and leaves a target row that
 * the next onMeasure scrolls to.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.view.midi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.evvivel.midi_fluidsynth.SoundFontPlayer;
import com.evvivel.midi_fluidsynth.data.Chapter;
import com.evvivel.midi_fluidsynth.data.Note;

import app.elrivik.BarRuler;
import app.elrivik.ClipBlock;
import app.elrivik.KeyInfo;
import app.elrivik.KeyLabel;
import app.elrivik.NoteBlock;
import app.elrivik.NoteChangeListener;
import app.elrivik.ElriVikGestureListener;
import app.elrivik.ElriVikScaleListener;
import app.elrivik.RollGrid;
import app.elrivik.SeekListener;

import editor.EditorCallbacks;

import java.util.List;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public class ElriVikView extends View {
    /**
     * Reset to MotionEvent.INVALID_POINTER_ID on every up or cancel in dispatchTouchEvent.
     */
    public int activePointerId = -1;
    public int noteBodyColor;
    public int noteBorderColor;
    public int backgroundColor;
    public Paint noteOutlinePaint;
    public Paint highlightPaint;

    /**
     * Scroll offsets in content pixels. scrollTo keeps both at or above 0 and also caps scrollY at
     * maxScrollY.
     */
    public int scrollY;
    public int scrollX;
    /**
     * Always equal to scroll plus grid area size, refreshed in scrollTo and onMeasure; onDraw
     * treats scrollX to viewportRight and scrollY to viewportBottom as the visible content range.
     */
    public int viewportBottom;
    public int viewportRight;

    // viewport
    public int viewWidth;
    /**
     * Grid area size once the key column, the ruler and the padding are removed; set in onMeasure.
     */
    public int viewHeight;

    public boolean snapToGrid = true;

    /**
     * The note under edit. draggingStart picks whether the release commits its start position or
     * its length.
     */
    public NoteBlock dragNote;
    public boolean draggingStart;
    /**
     * When this is 1 at release, the gesture is reported as a seek to progressX instead of a note
     * edit; every up or cancel resets it to 0.
     */
    public int dragMode;

    /**
     * Total row height minus viewHeight. It is negative when every row fits, and scrollTo then
     * pins scrollY to 0.
     */
    public int maxScrollY;

    // if not -1, scroll to this row in onMeasure()
    public int pendingScrollBeat = -1;
    /**
     * Play position in content pixels, set by setProgress and drawn as the cursor.
     */
    public int progressX;

    public RollGrid grid;
    public KeyLabel keys;
    public BarRuler ruler;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    public boolean scaleInProgress;
    public SoundFontPlayer soundFontPlayer;
    public OverScroller scroller;
    /**
     * Where the grid area begins inside the view: padding plus ruler height vertically, and
     * padding plus key column width horizontally. setPadding recomputes both.
     */
    public int rulerOffsetY;
    public int keysOffsetX;
    public Paint gridPaint;
    public Paint barPaint;
    public Paint textPaint;
    public int minFlingVelocity;
    public int maxFlingVelocity;
    public int overScrollDistance;
    public SeekListener seekListener;
    public Path cursorPath;
    public int cursorHalfWidth;

    public ElriVikView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ElriVikView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ElriVikView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    // rounds x to the grid step while snapping is on
    public static int snap(ElriVikView view, int x) {
        // The division is done in float because step is a float, so x rounds to the nearest
        // multiple: with step 12.5 and x 30, 30 / 12.5 = 2.4 rounds to 2, giving 25.
        float step = view.grid.snapStep;
        return view.snapToGrid ? (int) (Math.round(x / step) * step) : x;
    }

    public static int scrollXOf(ElriVikView view) {
        return view.getWindowScrollX();
    }

    public static int scrollYOf(ElriVikView view) {
        return view.getWindowScrollY();
    }

    private int getWindowScrollX() {
        return scrollX;
    }

    private int getWindowScrollY() {
        return scrollY;
    }

    /**
     * Runs the OverScroller animation. Each frame the current position passes through the
     * overridden scrollTo, which clamps it and updates the viewport, and invalidate asks for
     * another frame until computeScrollOffset reports the animation done.
     */
    @Override
    public final void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            scrollTo(x, y);
            invalidate();
        }
    }

    public final void drawGridLines(Canvas canvas, float vGap, int hGap, Paint paint) {
        // First line position in grid-area coordinates: with vGap 36 and scrollX 50, 50 % 36 = 14
        // gives startX 22, so lines fall at 22, 58, 94 and so on.
        float startX = vGap - scrollX % vGap;
        int startY = hGap - scrollY % hGap;

        // vertical lines
        for (float x = startX; x < viewWidth; x += vGap) {
            // Starting one hGap above the first horizontal line lets vertical lines reach the top
            // edge of the grid area.
            canvas.drawLine(x, startY - hGap, x, viewHeight, paint);
        }

        // horizontal lines
        for (float y = startY; y < viewHeight; y += hGap) {
            // Likewise, starting one vGap left of startX carries horizontal lines to the left
            // edge.
            canvas.drawLine(startX - vGap, y, viewWidth, y, paint);
        }
    }

    /**
     * The scale detector sees every event before the normal path. During a pinch, move events are
     * consumed here and never reach onTouchEvent. scaleInProgress stays true until the next
     * ACTION_DOWN, so onTouchEvent also ignores the release that ends the pinch and commits no
     * drag.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            scaleInProgress = false;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            activePointerId = MotionEvent.INVALID_POINTER_ID;
        } else if (scaleDetector.isInProgress()) {
            scaleInProgress = true;
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        int keyColor;
        int rowHeight;
        int bpm;
        int beatWidth;
        int noteBorderWidth;
        int rulerHeight;
        // Attribute indices refer to R.styleable.MidiSheetView. Sizes default to dp values
        // converted to pixels, and the tempo defaults to 60.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MidiSheetView);
        noteBodyColor = ta.getColor(6, 0xffd51f0d);
        noteBorderColor = ta.getColor(5, Color.WHITE);
        keyColor = ta.getColor(3, Color.BLACK);
        backgroundColor = ta.getColor(2, 0xff221c1e);
        noteBorderWidth = ta.getDimensionPixelOffset(4, (int) DensityUtils.dpToPx(0.5f));
        rowHeight = ta.getDimensionPixelOffset(7, (int) DensityUtils.dpToPx(36));
        beatWidth = ta.getDimensionPixelOffset(0, (int) DensityUtils.dpToPx(36));
        bpm = ta.getInt(1, 60);
        // ruler and keys below both take this grid, so it must be built before them.
        grid = new RollGrid(rowHeight, beatWidth, bpm);
        ta.recycle();

        rulerHeight = (int) DensityUtils.dpToPx(24);
        ruler = new BarRuler(rulerHeight, keyColor, noteBorderColor, grid);
        keys = new KeyLabel(getPaddingStart(), getPaddingTop(), keyColor, noteBorderColor, grid);
        // keys.height serves as the key column's width here and in setPadding.
        keysOffsetX = getPaddingStart() + keys.height;
        rulerOffsetY = getPaddingTop() + ruler.height;

        gridPaint = new Paint();
        gridPaint.setColor(keyColor);
        gridPaint.setStyle(Paint.Style.FILL);
        // A zero border width becomes 1 so grid lines stay visible. Later paints scale from this
        // width: bars 2x, text 3x, note outline 4x and highlight 2x, so a width of 1 gives 2, 3, 4
        // and 2.
        gridPaint.setStrokeWidth(noteBorderWidth == 0 ? 1 : noteBorderWidth);
        // Dashes run 17% of a row on and 8% off; a 36-pixel row gives about 6.1 on and 2.9 off.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{grid.rowHeight * 0.17f, grid.rowHeight * 0.08f}, 0));

        barPaint = new Paint();
        barPaint.setColor(keyColor);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setStrokeWidth(gridPaint.getStrokeWidth() * 2);

        textPaint = new Paint();
        textPaint.setColor(noteBorderColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(barPaint.getStrokeWidth() * 1.5f);
        textPaint.setTextSize(32);

        noteOutlinePaint = new Paint();
        noteOutlinePaint.setColor(noteBorderColor);
        noteOutlinePaint.setStyle(Paint.Style.STROKE);
        noteOutlinePaint.setStrokeWidth(barPaint.getStrokeWidth() * 2);

        highlightPaint = new Paint();
        highlightPaint.setColor(Color.BLUE);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setStrokeWidth(barPaint.getStrokeWidth());

        ViewConfiguration vc = ViewConfiguration.get(context);
        overScrollDistance = vc.getScaledOverflingDistance() * 2;
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();

        scroller = new OverScroller(context);

        gestureDetector = new GestureDetector(context, new ElriVikGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
        scaleDetector = new ScaleGestureDetector(context, new ElriVikScaleListener(this));

        // A downward-pointing triangle with its base along the ruler top and its tip at 0.75 of
        // the ruler height. A 24-pixel ruler gives a half width of 7 and the tip at 18.
        cursorHalfWidth = (int) (ruler.height * 0.3f);
        cursorPath = new Path();
        cursorPath.moveTo(-cursorHalfWidth, 0);
        cursorPath.lineTo(cursorHalfWidth, 0);
        cursorPath.lineTo(0, ruler.height * 0.75f);
        cursorPath.lineTo(-cursorHalfWidth, 0);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.save();
        // Until canvas.restore, all drawing uses grid-area coordinates, so the ruler is drawn at
        // negative y above the origin.
        canvas.translate(keysOffsetX, rulerOffsetY);
        canvas.drawColor(backgroundColor);
        // Three passes: snap-step columns with row lines, beat columns with a line every 120 rows,
        // and bar columns with a line every 12 rows at double width.
        drawGridLines(canvas, grid.snapStep, grid.rowHeight, gridPaint);
        drawGridLines(canvas, (float) grid.beatWidth, grid.rowHeight * 120, barPaint);
        // The width is doubled for the bar pass and halved afterwards so barPaint keeps its width
        // for the next frame.
        barPaint.setStrokeWidth(barPaint.getStrokeWidth() * 2);
        drawGridLines(canvas, (float) grid.beatWidth * grid.beatsPerBar, grid.rowHeight * 12, barPaint);
        barPaint.setStrokeWidth(barPaint.getStrokeWidth() / 2);

        int cStartX = scrollX;
        int cStartY = scrollY;
        int cEndX = viewportRight;
        int cEndY = viewportBottom;
        for (ClipBlock clip : grid.clips) {
            Paint paint = textPaint;
            int noteInnerColor = noteBodyColor;
            // Same hue as the note body but with alpha 0x60; used for looped repeats.
            int noteLightOpacity = 0x60000000 | noteInnerColor & 0xffffff;
            int noteBorderColor = this.noteBorderColor;
            int rowHeight = grid.rowHeight;
            for (NoteBlock note : clip.notes) {
                if (note.duration == 0) {
                    continue;
                }

                float radius;
                int left;
                int top;
                int right;
                int bottom;

                ClipBlock tmpClip = note.clip;
                // Takes the ceiling of the chapter loop count, so a count of 2.5 gives three
                // passes, the last one cut at the clip end.
                int loopCount = (int) Math.ceil(tmpClip.chapter.getLoopCount());
                int length = tmpClip.length; // loop stride
                int splitEnd = tmpClip.end; // clip end
                // note.row is a content y in pixels, since it is compared with the scroll
                // directly.
                int noteTop = note.row;
                int noteBottom = noteTop + rowHeight;
                if (noteTop >= cEndY || noteBottom <= cStartY) {
                    continue; // y out of screen
                }
                top = noteTop - cStartY;
                bottom = noteBottom - cStartY;

                for (int loopIndex = 0; loopIndex < loopCount; loopIndex++) {
                    // Each repeat shifts by the clip length and is cut at clip.end. With startTick
                    // 100, length 400, end 1000, duration 200 and three passes, the blocks span
                    // 100-300, 500-700 and 900-1000.
                    int startTick = note.startTick + loopIndex * length;
                    if (startTick >= splitEnd) {
                        break;
                    }
                    int endTick = startTick + note.duration;
                    if (endTick > splitEnd) {
                        endTick = splitEnd;
                    }
                    if (startTick >= cEndX || endTick <= cStartX) {
                        continue; // x out of screen
                    }
                    left = startTick - cStartX;
                    right = endTick - cStartX;
                    // textPaint doubles as the note fill. After each block it is set back to
                    // noteBorderColor, which is also the colour the cursor is later drawn in.
                    paint.setColor(loopIndex == 0 ? noteInnerColor : noteLightOpacity);
                    radius = note.handleWidth;
                    canvas.drawRoundRect(left, top, right, bottom, radius, radius, paint);
                    paint.setColor(noteBorderColor);
                    // The mark sits halfHeight / 2 in from the right edge and spans the middle
                    // half of the row height.
                    if (note.duration >= note.halfHeight) { // wide enough for the end mark
                        int offset = note.halfHeight / 2; // short line
                        float x = right - offset;
                        canvas.drawLine(x, top + note.quarterHeight, x, top + note.threeQuarterHeight, paint);
                    }
                }
            }
        }
        // The dragged note is outlined on top of the filled notes, at its current uncommitted
        // position.
        if (dragNote != null) {
            int left = dragNote.startTick - cStartX;
            int right = dragNote.startTick + dragNote.duration - cStartX;
            int top = dragNote.row - cStartY;
            int bottom = dragNote.row + grid.rowHeight - cStartY;
            float radius = dragNote.handleWidth;
            canvas.drawRoundRect(left, top, right, bottom, radius, radius, noteOutlinePaint);
        }

        // ruler above the grid
        RollGrid rulerGrid = ruler.grid;
        int beatsPerBar = rulerGrid.beatsPerBar;
        Paint rulerPaint = ruler.paint;
        rulerPaint.setColor(0xff3f1b18);
        float rulerTop = -ruler.height;
        float rulerRight = viewportRight;
        float rulerBottom = 0;
        canvas.drawRect(0, rulerTop, rulerRight, rulerBottom, rulerPaint);
        int textY = ruler.textY;
        int textOffsetX = ruler.textOffsetX;
        int rulerTextColor = ruler.textColor;
        int rulerLineColor = ruler.lineColor;
        // Below 0.5 ms per pixel there is a label at every beat; otherwise there is one at every
        // bar.
        if (rulerGrid.msPerPixel < 0.5) {
            // a label per beat
            float step = (float) rulerGrid.beatWidth;
            float offsetX = scrollX;
            // Starts at the first step boundary at or left of the grid's left edge: with step 36
            // and scrollX 50 it is -14, which rounds to beat 1 and reads "1.2" when beatsPerBar is
            // 4.
            for (float x = (step - offsetX % step) % step - step; x < rulerRight; x += step) {
                rulerPaint.setColor(rulerLineColor);
                canvas.drawLine(x, rulerTop, x, rulerBottom, rulerPaint);
                rulerPaint.setColor(rulerTextColor);
                int beat = Math.round((offsetX + x) / step);
                // The label is bar.beat, both counted from 1, so beat 9 with 4 beats per bar reads
                // "3.2".
                canvas.drawText(beat / beatsPerBar + 1 + "." + (beat % beatsPerBar + 1), x + textOffsetX, textY, rulerPaint);
            }
        } else {
            // a label per bar
            float step = (float) (rulerGrid.beatWidth * beatsPerBar);
            float offsetX = scrollX;
            for (float x = (step - offsetX % step) % step - step; x < rulerRight; x += step) {
                rulerPaint.setColor(rulerLineColor);
                canvas.drawLine(x, rulerTop, x, rulerBottom, rulerPaint);
                rulerPaint.setColor(rulerTextColor);
                canvas.drawText("" + (Math.round((offsetX + x) / step) + 1), textOffsetX + x, textY, rulerPaint);
            }
        }

        // clip ranges
        highlightPaint.setColor(noteBodyColor);
        for (ClipBlock clip : grid.clips) {
            Paint paint = highlightPaint;
            int scrollX = this.scrollX;
            int viewportRight = this.viewportRight;
            int viewWidth = this.viewWidth;
            int viewHeight = this.viewHeight;

            int end = clip.end;
            // Clips lying wholly outside the visible x range are skipped.
            if (end < scrollX || clip.start > viewportRight) {
                continue;
            }

            float strokeWidth = paint.getStrokeWidth();
            float cornerSize = strokeWidth * 6;

            // clip start line
            int start = clip.start;
            // Offset by half the stroke so the start line sits just inside the clip.
            float arcStartX = strokeWidth / 2f + (start - scrollX);
            if (start >= scrollX) {
                canvas.drawLine(arcStartX, 0, arcStartX, viewHeight, paint);
            }

            // clip end line
            int endX = end - scrollX;
            if (end <= viewportRight) {
                float x = endX;
                canvas.drawLine(x, 0, x, viewHeight, paint);
            }

            Chapter chapter = clip.chapter;
            float loopCount = chapter.getLoopCount();
            float lineStartX = 0;
            if (loopCount != 1) {
                // Loop boundaries fall at start + i * length for each repeat after the first.
                // Those at or left of 0 are skipped, and the loop stops at the first one past the
                // right edge.
                for (int i = 1; i < chapter.getLoopCount(); i++) {
                    // loop boundary
                    float x = clip.length * i + clip.start - scrollX;
                    if (x > 0) {
                        if (!(x < viewWidth)) {
                            break;
                        }
                        canvas.drawLine(x, 0, x, viewHeight, paint);
                    }
                }
            }

            // top bar with rounded corners
            paint.setStrokeWidth(cornerSize);
            float arcTop = -cornerSize;
            float lineY = arcTop / 2;
            float curvedStartX = arcStartX + cornerSize;
            if (curvedStartX > 0) {
                canvas.drawArc(arcStartX, arcTop, curvedStartX + cornerSize, cornerSize, 180, 90, true, paint);
                lineStartX = curvedStartX;
            }
            float arcEndX = endX;
            float curvedEndX = arcEndX - cornerSize;
            float viewRight = viewWidth;
            if (curvedEndX < viewRight) {
                canvas.drawArc(curvedEndX - cornerSize, arcTop, arcEndX, cornerSize, 270, 90, true, paint);
            } else {
                curvedEndX = viewRight;
            }
            canvas.drawLine(lineStartX, lineY, curvedEndX, lineY, paint);

            paint.setStrokeWidth(strokeWidth);
        }
        canvas.restore();

        // cursor line
        int cursorX;
        // Drawn while any part of the triangle can be visible. It comes after the restore, so it
        // uses view coordinates and spans the full view height.
        if ((cursorX = progressX + cursorHalfWidth) >= scrollX && progressX <= viewportRight) {
            canvas.save();
            canvas.translate(keysOffsetX + progressX - scrollX, getPaddingTop());
            canvas.drawPath(cursorPath, textPaint);
            canvas.drawLine(0, 0, 0, getHeight(), textPaint);
            canvas.restore();
        }

        // piano key labels
        int keysBottom = getHeight() - getPaddingBottom();
        Paint keyPaint = keys.paint;
        keyPaint.setColor(0xff171717);
        // keys.bottom serves as the column's right x, here and in setPadding.
        canvas.drawRect(keys.left, keys.top, keys.bottom, keysBottom, keyPaint);
        keyPaint.setColor(keys.textColor);
        RollGrid keyGrid = keys.grid;
        int labelX = keyGrid.rowHeight / 2 + keys.left;
        // First visible key, taken from the scroll and capped at 127. With rowHeight 36 and
        // scrollY 100 it is key 2, and its label sits 28 pixels above rulerOffsetY plus the text
        // offset; labels stop after index 127.
        int keyIndex = Math.min(scrollY / keyGrid.rowHeight, 127);
        int rowHeight = keyGrid.rowHeight;
        for (int y = rulerOffsetY - scrollY % rowHeight + keys.textOffsetY; y < keysBottom; y += rowHeight) {
            canvas.drawText(((KeyInfo) keyGrid.keys.get(keyIndex)).noteName, labelX, y, keyPaint);
            if (++keyIndex == 128) {
                break;
            }
        }
        keyPaint.setColor(keys.lineColor);
        float lineX = keys.bottom;
        canvas.drawLine(lineX, keys.top, lineX, keysBottom, keyPaint);

        super.onDraw(canvas);
    }

    /**
     * The spec sizes are taken as they are, then used to derive the grid area, the scroll limit
     * and the viewport.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        viewWidth = width - keysOffsetX - getPaddingEnd();
        viewHeight = height - rulerOffsetY - getPaddingBottom();
        maxScrollY = grid.keys.size() * grid.rowHeight - viewHeight;
        viewportRight = scrollX + viewWidth;
        viewportBottom = scrollY + viewHeight;
        setMeasuredDimension(width, height);

        // seek to target row
        if (pendingScrollBeat != -1) {
            int visibleBeats = viewHeight / grid.rowHeight;
            int startBeat = pendingScrollBeat - visibleBeats / 2;
            scrollTo(0, startBeat * grid.rowHeight);
            pendingScrollBeat = -1;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Set by dispatchTouchEvent during a pinch and cleared only on the next ACTION_DOWN.
        if (scaleInProgress) {
            return true;
        }

        gestureDetector.onTouchEvent(event);

        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (dragMode == 1) {
                if (seekListener != null) {
                    seekListener.onSeek(grid.pixelsToMs(progressX));
                }
            } else if (dragNote != null) {
                Note note = dragNote.note;
                RollGrid grid = this.grid;
                if (draggingStart) {
                    ClipBlock clip = dragNote.clip;
                    // The new start is the chapter start plus the millisecond distance of the
                    // block from its clip start.
                    int offsetMs = grid.pixelsToMs(dragNote.startTick - clip.start);
                    note.setStartOffsetMs(clip.chapter.getStartMs() + offsetMs);
                    NoteChangeListener listener = grid.noteChangeListener;
                    if (listener != null) {
                        // The listener is cast to EditorCallbacks, so any listener given to
                        // setOnActionListener must implement it.
                        Chapter chapter = note.getChapter();
                        ((EditorCallbacks) listener).replaceChapter(chapter);
                    }
                } else {
                    note.setDurationMs(grid.pixelsToMs(dragNote.duration));
                    // Stores the last length in ms as a float, computed directly from pixels.
                    grid.lastDurationMs = (float) dragNote.duration * grid.msPerPixel;
                    NoteChangeListener listener = grid.noteChangeListener;
                    if (listener != null) {
                        Chapter chapter = note.getChapter();
                        ((EditorCallbacks) listener).replaceChapter(chapter);
                    }
                }
                dragNote = null;

                invalidate();
            }
            dragMode = 0;
        }

        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Only the fields change, and onDraw applies them itself. y is clamped with min before max, so
     * a negative maxScrollY yields 0; x has no upper bound here.
     */
    @Override
    public final void scrollTo(int x, int y) {
        scrollX = Math.max(0, x);
        scrollY = Math.max(0, Math.min(maxScrollY, y));

        viewportRight = scrollX + viewWidth;
        viewportBottom = scrollY + viewHeight;
    }

    public void setBPM(int bpm) {
        RollGrid grid = this.grid;
        int clampedBpm = DensityUtils.clamp(bpm, 40, 240);
        // An unchanged tempo leaves the timing alone but still redraws.
        if (grid.bpm != clampedBpm) {
            grid.bpm = clampedBpm;
            int beatUnit = grid.beatUnit;
            // length of one beat unit in ms
            if (beatUnit == 4) {
                grid.msPerBeat = 60000.0 / clampedBpm;
            } else {
                grid.msPerBeat = 240000.0 / clampedBpm / beatUnit;
            }
        }
        invalidate();
    }

    public void setOnSeekChangeListener(SeekListener listener) {
        seekListener = listener;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Keeps the key column edges and both grid offsets in step with the new padding before the
        // superclass stores it.
        keys.left = left;
        keys.bottom = left + keys.height;
        keys.top = top;
        keysOffsetX = left + keys.height;
        rulerOffsetY = top + ruler.height;
        super.setPadding(left, top, right, bottom);
    }

    /**
     * Set the color of MidiNotes.
     *
     * @param color color.
     */
    public void setNoteBodyColor(int color) {
        noteBodyColor = color;
        invalidate();
    }

    /**
     * Sets the play position of the sheet view.
     *
     * @param position play position.
     */
    public void setProgress(int position) {
        // Once the cursor passes half the grid width, the view scrolls to keep it centred:
        // viewWidth 800 and progressX 1000 scroll x to 600. Earlier positions scroll x to 0, and y
        // is kept.
        progressX = grid.msToPixels(position);
        int halfWidth = viewWidth / 2;
        if (progressX > halfWidth) {
            scrollTo(progressX - halfWidth, getWindowScrollY());
        } else {
            scrollTo(0, getWindowScrollY());
        }
        invalidate();
    }

    public void setData(List<Chapter> newChapters) {
        // The clips are replaced, and pendingScrollBeat is consumed by the next onMeasure, not
        // here.
        List<ClipBlock> clips = grid.clips;
        clips.clear();
        for (Chapter chapter : newChapters) {
            clips.add(grid.createClip(chapter));
        }

        int scrollBeat = 0;
        if (clips.isEmpty()) {
            // With no clips, the target is row 56.
            scrollBeat = 56;
        } else {
            // scroll to the row of the earliest note in the first clip
            ClipBlock clip = clips.get(0);
            // Starting from clip.end means only notes before the clip end count. The first note
            // with the smallest start wins ties, and row stays 0 if no note qualifies.
            int top = clip.end;
            int row = 0;
            for (NoteBlock note : clip.notes) {
                if (note.startTick < top) {
                    top = note.startTick;
                    row = note.row;
                }
            }
            // Converts the pixel y to a row index.
            scrollBeat = row / grid.rowHeight;
        }

        pendingScrollBeat = scrollBeat;
        invalidate();
    }

    public void setOnActionListener(NoteChangeListener listener) {
        grid.noteChangeListener = listener;
    }

    /**
     * 设置拍号
     *
     * @param beatsPerBar 每小节几拍
     * @param beatUnit    节拍单位
     */
    public void setTimeSignature(int beatsPerBar, int beatUnit) {
        RollGrid grid = this.grid;
        // Clamps to 1-6 beats per bar and units 1-8, then recomputes the beat duration from the
        // current tempo, the same way setBPM does.
        int clampedBeats = DensityUtils.clamp(beatsPerBar, 1, 6);
        int clampedUnit = DensityUtils.clamp(beatUnit, 1, 8);
        if (clampedBeats != grid.beatsPerBar || clampedUnit != grid.beatUnit) {
            grid.beatsPerBar = clampedBeats;
            grid.beatUnit = clampedUnit;
            if (clampedUnit == 4) {
                grid.msPerBeat = 60000.0 / grid.bpm;
            } else {
                grid.msPerBeat = 240000.0 / grid.bpm / clampedUnit;
            }
        }
        invalidate();
    }
}
