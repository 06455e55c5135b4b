/*
 * Turns touches on the piano roll into seeking, scrolling and note editing. onDown works out the
 * drag mode from where the finger lands and, on the grid, stores the touched row, key, clip and
 * note in this listener and on the view. onScroll and onSingleTapUp read that state, so they rely
 * on onDown having run first for the gesture, as GestureDetector does. onScroll moves or resizes
 * the held note or scrolls the view, onFling starts a scroller fling along the dominant axis, and
 * onSingleTapUp seeks, deletes the tapped note, or adds a note, growing or creating a clip as
 * needed.
 */
package app.elrivik;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evvivel.midi_fluidsynth.data.Chapter;
import com.evvivel.midi_fluidsynth.data.Note;

import editor.EditorCallbacks;

import java.util.ArrayList;
import java.util.Iterator;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.midi.ElriVikView;

public final class ElriVikGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final ElriVikView elriVik;
    /**
     * Touch x in content units (horizontal scroll added, key column offset removed); kept at 0 or
     * above for ruler touches.
     */
    public int downX;
    /**
     * Base that onScroll adds the finger's x travel to: the note's start when moving, its duration
     * when resizing.
     */
    public int startOffset;
    /**
     * Key of the row last touched on the grid; stays null until a touch first lands on a valid
     * grid row.
     */
    public KeyInfo key;
    /**
     * Row under the touch; onScroll updates it as the held note changes rows.
     */
    public int rowIndex;
    /**
     * Touch y in content units below the ruler, set only for grid touches.
     */
    public int downY;
    /**
     * Clip whose open span (start, end) holds downX, or null when the touch is between clips.
     */
    public ClipBlock clip;

    public ElriVikGestureListener(ElriVikView view) {
        super();
        this.elriVik = view;
    }

    /**
     * Returns true only for a touch on a valid grid row; ruler touches, key touches and rows
     * outside the key list return false.
     */
    @Override
    public final boolean onDown(MotionEvent event) {
        ElriVikView roll = this.elriVik;
        // E.g. scroll 300, touch x 150 and key offset 100 give downX 350.
        this.downX = (int)((float)ElriVikView.scrollXOf(roll) + event.getX() - roll.keysOffsetX);
        if (event.getY() < (float)roll.rulerOffsetY) {
            if (this.downX < 0) {
                this.downX = 0;
            }

            // drag modes: 1 seeks on the ruler, 2 is on the keys, 3 edits the grid
            roll.dragMode = 1;
            SeekListener listener = roll.seekListener;
            if (listener != null) {
                listener.onSeekStart();
            }
        } else if (event.getX() < (float)roll.keysOffsetX) {
            roll.dragMode = 2;
        } else {
            roll.dragMode = 3;
            this.downY = (int)((float)ElriVikView.scrollYOf(roll) + event.getY() - (float)roll.rulerOffsetY);
            // Java division truncates toward zero, so a slightly negative y during overscroll
            // still maps to row 0.
            int rowIdx = this.downY / roll.grid.rowHeight;
            this.rowIndex = rowIdx;
            if (rowIdx >= 0 && rowIdx < roll.grid.keys.size()) {
                this.key = (KeyInfo)roll.grid.keys.get(this.rowIndex);
                int targetX = this.downX;
                Iterator it = roll.grid.clips.iterator();
                ClipBlock match = null;
                while (it.hasNext()) {
                    ClipBlock block = (ClipBlock)it.next();
                    // Both comparisons are strict, so a touch exactly on a clip's start or end
                    // matches no clip.
                    if (targetX > block.start && targetX < block.end) {
                        match = block;
                        break;
                    }
                }
                this.clip = match;
                if (match != null) {
                    int targetRow = this.key.row;
                    int absX = this.downX;
                    ArrayList notes = match.notes;
                    NoteBlock noteMatch = null;
                    for (Object item : notes) {
                        NoteBlock nb = (NoteBlock) item;
                        // A note's row and the key's row are compared directly, so both must use
                        // the same units; onScroll stores rowHeight times the row index.
                        if (nb.row != targetRow) continue;
                        int nodeStart = nb.startTick;
                        // Half-open span: a touch at startTick + duration misses the note.
                        if (absX >= nodeStart && absX < nodeStart + nb.duration) {
                            noteMatch = nb;
                            break;
                        }
                    }
                    roll.dragNote = noteMatch;
                } else {
                    roll.dragNote = null;
                }

                NoteBlock note = roll.dragNote;
                if (note != null) {
                    int absX = this.downX;
                    int end = note.startTick + note.duration;
                    // touches before the right-hand part move the note, the rest resizes it
                    int resizePoint = end - note.halfHeight;
                    // E.g. start 100, duration 80, halfHeight 20: x from 100 to 159 moves the
                    // note, 160 to 179 resizes it.
                    roll.draggingStart = absX >= note.startTick && absX < resizePoint;
                    this.startOffset = roll.draggingStart ? note.startTick : note.duration;
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Flings only along the axis with the larger drag distance and only when that axis's speed
     * passes minFlingVelocity, clamped to plus or minus maxFlingVelocity; the velocity is negated
     * because content scrolls opposite to the finger. Returns false when no fling starts.
     */
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        ElriVikView roll = this.elriVik;
        if (Math.abs(dx) > Math.abs(dy)) {
            if (Math.abs(vX) > (float)roll.minFlingVelocity) {
                if (vX > (float)roll.maxFlingVelocity) {
                    vX = (float)roll.maxFlingVelocity;
                } else if (vX < (float)(-roll.maxFlingVelocity)) {
                    vX = (float)(-roll.maxFlingVelocity);
                }

                roll.scroller.fling(
                        ElriVikView.scrollXOf(roll),
                        ElriVikView.scrollYOf(roll),
                        (int)(-vX),
                        0,
                        0,
                        1920 + ElriVikView.scrollXOf(roll),
                        0,
                        1920 + ElriVikView.scrollYOf(roll),
                        roll.overScrollDistance,
                        0
                );
                return true;
            }
        } else if (Math.abs(vY) > (float)roll.minFlingVelocity) {
            if (vY > (float)roll.maxFlingVelocity) {
                vY = (float)roll.maxFlingVelocity;
            } else if (vY < (float)(-roll.maxFlingVelocity)) {
                vY = (float)(-roll.maxFlingVelocity);
            }

            roll.scroller.fling(
                    ElriVikView.scrollXOf(roll),
                    ElriVikView.scrollYOf(roll),
                    0,
                    (int)(-vY),
                    0,
                    1920 + ElriVikView.scrollXOf(roll),
                    0,
                    1920 + ElriVikView.scrollYOf(roll),
                    0,
                    roll.overScrollDistance
            );
            return true;
        }

        return false;
    }

    /**
     * In seek mode the progress marker follows the finger and false is returned; with no held note
     * the view scrolls by the detector's distances and true is returned; otherwise the held note
     * is moved or resized and false is returned. A null first event changes nothing in seek and
     * note modes.
     */
    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        ElriVikView roll = this.elriVik;
        if (roll.dragMode == 1) {
            if (e1 != null) {
                // Uses total travel since the down event, so each call recomputes from downX
                // instead of adding up deltas.
                roll.progressX = (int)((float)this.downX + e2.getX() - e1.getX());
                roll.invalidate();
            }

            return false;
        } else {
            NoteBlock note = roll.dragNote;
            if (note == null) {
                roll.scrollTo(
                        (int)((float)ElriVikView.scrollXOf(roll) + dx),
                        (int)((float)ElriVikView.scrollYOf(roll) + dy)
                );
                roll.invalidate();
                return true;
            } else {
                if (e1 != null) {
                    int newStart;
                    if (roll.draggingStart) {
                        float target = e2.getX() - e1.getX();
                        // E.g. start 120 and finger travel +35 try snap(155) as the new start.
                        newStart = ElriVikView.snap(roll, (int)(this.startOffset + target));
                        // Moving right the note must still end by the clip's start + length;
                        // moving left it must not start before the clip. A snapped start that
                        // breaks the limit is dropped and the old start kept.
                        if (target > 0.0F) {
                            int clipEnd = this.clip.start + this.clip.length;
                            if (newStart <= clipEnd - roll.dragNote.duration) {
                                roll.dragNote.startTick = newStart;
                            }
                        } else if (newStart >= this.clip.start) {
                            roll.dragNote.startTick = newStart;
                        }

                        // Row is recomputed from downY plus vertical travel, e.g. downY 130,
                        // travel +50 and rowHeight 40 give row 4.
                        target = e2.getY() - e1.getY() + (float)this.downY;
                        newStart = (int)(target / (float)roll.grid.rowHeight);
                        // Only a change to another valid row updates the note: it takes the new
                        // key's pitch, which is played for the note's view duration and then
                        // stopped by NotePlayTask.
                        if (newStart != this.rowIndex && newStart >= 0 && newStart < roll.grid.keys.size()) {
                            this.rowIndex = newStart;
                            note.row = roll.grid.rowHeight * newStart;
                            KeyInfo key = (KeyInfo) roll.grid.keys.get(newStart);
                            roll.dragNote.note.setNode(key.pitch);
                            this.key = key;
                            short soundId = (short) roll.dragNote.note.getNode();
                            int durationMs = roll.dragNote.note.getViewDurationMs();
                            roll.soundFontPlayer.playNote(soundId);
                            roll.postDelayed(new NotePlayTask(roll, soundId), (long) durationMs);
                        }
                    } else {
                        // New duration is the snapped duration-plus-travel, capped so the note
                        // ends by the clip's start + length and ignored under half a row height.
                        // E.g. duration 80, travel +30, clip start 0, length 200, note start 150:
                        // cap 50, so duration becomes 50 if snap leaves 110.
                        RollGrid grid = roll.grid;
                        float target = (float) this.startOffset;
                        int timeStart = (int)(e2.getX() - e1.getX() + target);
                        int clipEnd = ElriVikView.snap(roll, timeStart);
                        newStart = this.clip.start;
                        newStart = Math.min(clipEnd, newStart + this.clip.length - roll.dragNote.startTick);
                        if (newStart >= grid.rowHeight / 2) {
                            note.duration = newStart;
                        }
                    }

                    roll.invalidate();
                }

                return false;
            }
        }
    }

    /**
     * Always returns true. A ruler tap jumps progress to downX and reports its time; a tap on the
     * held note deletes it; any other grid tap adds a note one step long on the stored key.
     */
    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        ElriVikView roll = this.elriVik;
        if (roll.dragMode == 1) {
            roll.progressX = this.downX;
            roll.invalidate();
            SeekListener listener = roll.seekListener;
            if (listener != null) {
                listener.onSeek(roll.grid.pixelsToMs(roll.progressX));
            }
        } else {
            NoteBlock note = roll.dragNote;
            if (note == null) {
                KeyInfo keyInfo = this.key;
                if (keyInfo == null) {
                    return true;
                }

                RollGrid grid = roll.grid;
                int fixedX = ElriVikView.snap(roll, this.downX);
                fixedX = Math.max(0, fixedX);
                // One step in grid units at the current zoom, e.g. stepWidth 60 and zoom 1.5 give
                // 40.
                int duration = (int)(grid.stepWidth / grid.zoom);
                // the last clip starting at or before the tap and the first clip after it
                ClipBlock targetClip = null;
                ClipBlock nearestClip;
                // The scan stops at the first clip starting after the tap, so it finds the right
                // pair only when grid.clips is sorted by start.
                Iterator it = grid.clips.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        nearestClip = null;
                        break;
                    }
                    nearestClip = (ClipBlock)it.next();
                    if (fixedX < nearestClip.start) {
                        break;
                    }
                    targetClip = nearestClip;
                }

                // Rounds the tap down to the snap step, e.g. fixedX 130 with snapStep 50 gives
                // 100.
                int gridStart = (int)(Math.floor(fixedX / grid.snapStep) * grid.snapStep);
                int clipStart;
                // Free space begins at the previous clip's end after all its loops, or at 0 when
                // there is none.
                if (targetClip == null) {
                    clipStart = 0;
                } else {
                    clipStart = targetClip.end;
                }

                int gridEnd;
                // The tap plus one step, rounded up to the snap step, and never past the next
                // clip's start.
                if (nearestClip == null) {
                    gridEnd = (int)(Math.ceil((fixedX + duration) / grid.snapStep) * grid.snapStep);
                } else {
                    gridEnd = Math.min((int)(Math.ceil((fixedX + duration) / grid.snapStep) * grid.snapStep), nearestClip.start);
                }

                NoteBlock nb;
                addNote: {
                    // The tap joins the previous clip when it lands before two snap steps past
                    // that clip's snapped end; otherwise a new clip is made.
                    if (gridStart < grid.snapStep * 2.0F + (int)(Math.ceil(clipStart / grid.snapStep) * grid.snapStep) && targetClip != null) {
                        Chapter chapter = targetClip.chapter;
                        // For any other loop count, a tap inside the first loop joins the clip, a
                        // tap past the first loop but before the clip's end adds nothing, and a
                        // tap at or after the end starts a new clip.
                        if (chapter.getLoopCount() == 1.0F) {
                            // a clip that is not looped grows to take the new note
                            targetClip.length = Math.max(gridEnd - targetClip.start, (int)(chapter.getLoopCount() * targetClip.length));
                            targetClip.end = (int)(chapter.getLoopCount() * targetClip.length) + targetClip.start;
                            chapter.setDurationMs(grid.pixelsToMs(targetClip.length));
                        } else if (fixedX >= targetClip.start + targetClip.length) {
                            if (fixedX < clipStart) {
                                nb = null;
                                break addNote;
                            }
                            targetClip = null;
                        }
                    } else {
                        targetClip = null;
                    }

                    boolean isAdd = targetClip == null;
                    if (isAdd) {
                        // A new clip starts at the later of the previous clip's end and the
                        // snapped tap, and is refused when shorter than half a handle width.
                        int newStart = Math.max(clipStart, gridStart);
                        if (grid.handleWidth / 2.0F + newStart > gridEnd) {
                            nb = null;
                            break addNote;
                        }

                        int length = gridEnd - newStart;
                        int durationMs = grid.pixelsToMs(length);
                        int startMs = grid.pixelsToMs(newStart);
                        // The new chapter gets the clip's pixel length and start converted to
                        // milliseconds.
                        Chapter chapter = new Chapter(1.0F, 0, durationMs, startMs);
                        targetClip = new ClipBlock(newStart, length, chapter);
                        grid.addClip(targetClip);
                    }

                    // One step long but cut at the clip's first-loop end, e.g. step 40, clip start
                    // 0, length 200 and tap 180 give 20.
                    int noteLength = Math.min(duration, targetClip.start + targetClip.length - fixedX);
                    // The note's time is the tap's offset into the clip in ms plus the chapter's
                    // start time.
                    Note pianoNote = new Note(
                            keyInfo.pitch,
                            (byte) 100,
                            grid.pixelsToMs(noteLength),
                            grid.pixelsToMs(fixedX - targetClip.start) + targetClip.chapter.getStartMs(),
                            targetClip.chapter
                    );
                    targetClip.chapter.addNote(pianoNote);
                    nb = new NoteBlock(
                            fixedX,
                            keyInfo.row,
                            noteLength,
                            grid.rowHeight,
                            pianoNote,
                            targetClip
                    );
                    targetClip.notes.add(nb);

                    // A new clip goes to the editor as a new chapter, which also pushes an undo
                    // entry; an existing clip's chapter is replaced. Both casts assume the
                    // listener is an EditorCallbacks.
                    NoteChangeListener listener = grid.noteChangeListener;
                    if (listener != null) {
                        if (isAdd) {
                            EditorCallbacks callbacks = (EditorCallbacks) listener;
                            ((MidiEditor) callbacks.target).seekView.markDirty();
                            ((MidiEditor) callbacks.target).addChapter(targetClip.chapter);
                        } else {
                            ((EditorCallbacks) listener).replaceChapter(targetClip.chapter);
                        }
                    }
                }

                // nb stays null when the tap was refused, so nothing plays or redraws.
                if (nb != null) {
                    Note played = nb.note;
                    short soundId = (short) played.getNode();
                    int durationMs = played.getViewDurationMs();
                    roll.soundFontPlayer.playNote(soundId);
                    roll.postDelayed(new NotePlayTask(roll, soundId), (long) durationMs);

                    roll.invalidate();
                }
            } else {
                // Removes the note from both the clip's block list and its chapter, then clears
                // dragNote so a later gesture can't act on the removed note.
                RollGrid grid = roll.grid;
                NoteBlock noteToRemove = note;
                ClipBlock clip = this.clip;
                clip.notes.remove(noteToRemove);
                Chapter chapter = clip.chapter;
                chapter.removeNote(noteToRemove.note);
                NoteChangeListener listener = grid.noteChangeListener;
                if (listener != null) {
                    ((EditorCallbacks) listener).replaceChapter(chapter);
                }

                roll.invalidate();
                roll.dragNote = null;
            }
        }

        return true;
    }
}
