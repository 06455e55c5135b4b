package edit;

import java.util.ArrayList;
import java.util.List;

import app.mix.MixItemData;
import app.mix.MixProgramRef;
import app.mix.Track;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixGroupView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSeekGroupView;

/**
 * One undoable edit. Types that are not listed in undo and redo swap stored and current values, so
 * the same call serves both directions.
 */
public final class EditItem {
    public final int type;
    public Object item;
    public Object secondItem;
    /**
     * index must hold a valid line index before a type 2 or type 19 redo, since it starts at -1.
     */
    public int index = -1;
    public int startPosition, rangeStart, duration, position, intValue;
    public float[] values;
    public String title;

    public EditItem(int type) {
        this.type = type;
    }

    public void undo(List<Track> lines, MixGroupView g, MixSeekGroupView s) {
        switch (type) {
            case 2:
                // Type 2 undo records the item's line before detaching it, so redo can put it back
                // there.
                index = lines.indexOf(((MixItemData) item).track);
                detach(g, (MixItemData) item);
                break;
            case 3:
                attach(g, (MixItemData) item, lines.get(index));
                break;
            // Type 4 undo removes the right part and gives the left part back its old length
            // (position) and the right part's fade-out.
            case 4: {
                MixItemData left = (MixItemData) item;
                MixItemData right = (MixItemData) secondItem;
                detach(g, right);
                left.setGainAndFade(left.gain, left.fadeInSeconds, right.fadeOutSeconds);
                left.setDuration(position);
                left.updateLayout();
                break;
            }
            case 19:
                index = lines.indexOf(item);
                removeLine(g, (Track) item);
                break;
            case 21:
                g.addLineAt((Track) item, index);
                break;
            case 22:
                g.removeLines(new ArrayList((List) item));
                break;
            default:
                swap(lines, g, s);
        }
    }

    public void redo(List<Track> lines, MixGroupView g, MixSeekGroupView s) {
        switch (type) {
            case 2:
                attach(g, (MixItemData) item, lines.get(index));
                break;
            case 3:
                index = lines.indexOf(((MixItemData) item).track);
                detach(g, (MixItemData) item);
                break;
            case 4: {
                MixItemData left = (MixItemData) item;
                MixItemData right = (MixItemData) secondItem;
                // The left part's fade-out is cleared only when the right part has one, since the
                // fade now belongs at the end of the right part.
                if (right.fadeOutSeconds > 0.0f) {
                    left.setGainAndFade(left.gain, left.fadeInSeconds, 0.0f);
                }
                // Example: position 1000 and right.duration 400 leave the left part 600 long.
                left.setDuration(position - right.duration);
                left.updateLayout();
                attach(g, right, left.track);
                break;
            }
            case 19:
                g.addLineAt((Track) item, index);
                break;
            case 21:
                index = lines.indexOf(item);
                removeLine(g, (Track) item);
                break;
            case 22:
                g.addLines(new ArrayList((List) item));
                break;
            default:
                swap(lines, g, s);
        }
    }

    private void swap(List<Track> lines, MixGroupView g, MixSeekGroupView s) {
        switch (type) {
            // Moves the item to line index at startPosition, then stores its old line and start so
            // the next swap moves it back.
            case 1: {
                MixItemData it = (MixItemData) item;
                int curIndex = lines.indexOf(it.track);
                int curStart = it.startPosition;
                Track from = it.track;
                from.segments.remove(it);
                from.updateDuration();
                it.startPosition = startPosition;
                Track to = lines.get(index);
                to.addSegment(it);
                it.topY = to.pitchOffset;
                it.updateBounds();
                it.updateLayout();
                startPosition = curStart;
                index = curIndex;
                break;
            }
            case 5: {
                MixItemData it = (MixItemData) item;
                // Start, range start and duration are swapped together and then bounds and layout
                // are refreshed.
                int curStart = it.startPosition, curRange = it.rangeStart, curDuration = it.duration;
                it.startPosition = startPosition;
                it.setRangeStart(rangeStart);
                it.setDuration(duration);
                it.updateBounds();
                it.updateLayout();
                startPosition = curStart;
                rangeStart = curRange;
                duration = curDuration;
                break;
            }
            case 6: {
                MixItemData it = (MixItemData) item;
                // Gain, fade-in and fade-out are kept in that order in values.
                float[] cur = {it.gain, it.fadeInSeconds, it.fadeOutSeconds};
                it.setGainAndFade(values[0], values[1], values[2]);
                it.updateViewData();
                values = cur;
                s.refreshAudioPlayer();
                break;
            }
            case 7: {
                MixItemData it = (MixItemData) item;
                // baseRate is narrowed to float to fit values.
                float cur = (float) it.baseRate;
                it.setBaseRate(values[0]);
                values = new float[]{cur};
                break;
            }
            case 8: {
                MixItemData it = (MixItemData) item;
                int cur = it.pitch;
                it.pitch = intValue;
                intValue = cur;
                break;
            }
            case 9: {
                MixItemData it = (MixItemData) item;
                int cur = it.locked ? 1 : 0;
                it.locked = intValue != 0;
                intValue = cur;
                break;
            }
            case 10: {
                MixItemData it = (MixItemData) item;
                float cur = it.getRepeatRate();
                it.setRepeatRate(values[0]);
                values = new float[]{cur};
                break;
            }
            case 11: {
                MixItemData it = (MixItemData) item;
                String cur = it.sourcePath;
                it.setSourcePath(title);
                title = cur;
                break;
            }
            case 17: {
                Track t = (Track) item;
                String curTitle = t.title;
                MixProgramRef curRef = t.getType();
                t.type = (MixProgramRef) secondItem;
                t.setTitle(title);
                title = curTitle;
                secondItem = curRef;
                g.refreshLine(t);
                break;
            }
            case 18: {
                Track t = (Track) item;
                float[] cur = {t.pan, t.panScale};
                t.pan = values[0];
                t.panScale = values[1];
                values = cur;
                g.refreshLine(t);
                s.refreshAudioPlayer();
                break;
            }
            // Only values[1] is used here, so values needs at least two entries.
            case 33: {
                float cur = s.getVolumeGain();
                s.setVolumeGain(values[1]);
                values[1] = cur;
                break;
            }
            case 34: {
                // The BPM is kept in position.
                int cur = s.getCurrentBPM();
                s.groupView.setBPM(position);
                position = cur;
                break;
            }
            default:
                // Every type reaching swap must be handled above, or undo and redo throw.
                throw new IllegalStateException("unknown edit type " + type);
        }
    }

    private static void removeLine(MixGroupView g, Track track) {
        ArrayList list = new ArrayList(1);
        list.add(track);
        g.removeLines(list);
    }

    /**
     * The view is added only if it has no parent, since Android rejects adding a view that already
     * has one.
     */
    public static void attach(MixGroupView g, MixItemData it, Track line) {
        line.addSegment(it);
        it.topY = line.pitchOffset;
        it.updateBounds();
        it.updateLayout();
        if (it.view.getParent() == null) {
            g.addView(it.view);
        }
    }

    /**
     * An item with no track is still hidden, deselected and removed from the view.
     */
    public static void detach(MixGroupView g, MixItemData it) {
        Track t = it.track;
        if (t != null) {
            t.segments.remove(it);
            t.updateDuration();
        }
        it.visible = false;
        it.view.setSelected(false);
        g.removeView(it.view);
    }
}
