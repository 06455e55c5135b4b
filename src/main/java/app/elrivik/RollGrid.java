package app.elrivik;

import com.evvivel.midi_fluidsynth.data.Chapter;
import com.evvivel.midi_fluidsynth.data.Note;

import java.util.ArrayList;
import java.util.List;

public final class RollGrid {
    public final int rowHeight;
    // width of a beat at zoom 1; new notes are one such step long
    public final int stepWidth;
    public int beatWidth;
    public int bpm;
    public int beatsPerBar = 4;
    public int beatUnit = 4;
    public double msPerBeat;
    public double msPerPixel;
    public double zoom = 1.0;
    public float snapStep;
    public final float handleWidth;
    public double lastDurationMs;
    public final List<KeyInfo> keys = new ArrayList<>(128);
    public final List<ClipBlock> clips = new ArrayList<>();
    public NoteChangeListener noteChangeListener;

    public RollGrid(int rowHeight, int beatWidth, int bpm) {
        this.rowHeight = rowHeight;
        this.stepWidth = beatWidth;
        this.beatWidth = beatWidth;
        this.bpm = bpm;
        this.msPerBeat = 60000.0 / bpm;
        this.handleWidth = rowHeight / 2.0F;
        updateScale();
        // Row r holds pitch 127 - r, so high notes are on top. For example, pitch 60 is labelled
        // octave 4 and sits in row 67 at y = 67 * rowHeight.
        for (int r = 0; r < 128; r++) {
            int pitch = 127 - r;
            keys.add(new KeyInfo(InstrumentGroups.noteNames[pitch % 12] + (pitch / 12 - 1), (byte) pitch, r * rowHeight));
        }
    }

    private void updateScale() {
        // Zoom above 1 narrows beats; for example, stepWidth 100 at zoom 2 gives 50. The width
        // never drops below 1 px.
        beatWidth = Math.max(1, (int) Math.round(stepWidth / zoom));
        // Snapping is to a quarter of a beat.
        snapStep = beatWidth / 4.0F;
        msPerPixel = msPerBeat / beatWidth;
    }

    public boolean setZoom(double zoom) {
        // Zoom is accepted only in the range 0.25 to 8. An unchanged zoom returns false and
        // rebuilds nothing.
        if (zoom < 0.25 || zoom > 8.0 || zoom == this.zoom) {
            return false;
        }
        this.zoom = zoom;
        updateScale();
        // Clip and note pixels depend on the scale, so every clip is rebuilt from its chapter,
        // keeping the list order.
        ArrayList<ClipBlock> old = new ArrayList<>(clips);
        clips.clear();
        for (ClipBlock clip : old) {
            clips.add(createClip(clip.chapter));
        }
        return true;
    }

    public int msToPixels(int ms) {
        // At 120 bpm (500 ms per beat) with a beat width of 100, 250 ms maps to 50 px.
        return (int) Math.round(ms * beatWidth / msPerBeat);
    }

    public int pixelsToMs(int px) {
        return (int) Math.round(px * msPerBeat / beatWidth);
    }

    public ClipBlock createClip(Chapter chapter) {
        ClipBlock clip = new ClipBlock(msToPixels(chapter.getOffsetMs()), msToPixels(chapter.getDurationMs()), chapter);
        for (Note note : chapter.getItems()) {
            // Note x is measured from the chapter's own start, then shifted by the clip's
            // position.
            int start = clip.start + msToPixels(note.getStartOffsetMs() - chapter.getStartMs());
            clip.notes.add(new NoteBlock(start, (127 - note.getNode()) * rowHeight,
                    msToPixels(note.getViewDurationMs()), rowHeight, note, clip));
        }
        return clip;
    }

    public void addClip(ClipBlock clip) {
        int i = 0;
        // Inserts after any clips with the same start, keeping the list sorted by start.
        while (i < clips.size() && clips.get(i).start <= clip.start) {
            i++;
        }
        clips.add(i, clip);
    }

    public void removeClip(Chapter chapter) {
        for (int i = 0; i < clips.size(); i++) {
            // Matches the chapter by identity and removes only the first such clip.
            if (clips.get(i).chapter == chapter) {
                clips.remove(i);
                return;
            }
        }
    }
}
