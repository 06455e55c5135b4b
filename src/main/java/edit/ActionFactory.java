package edit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.mix.Track;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixGroupView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSeekGroupView;

/**
 * One undo step: its edits and a type.
 */
public final class ActionFactory {
    public final int flags;
    public final List items;

    public ActionFactory(int flags, List items) {
        this.flags = flags;
        this.items = items;
    }

    /**
     * Both factories copy into a new list, so a later clear of the caller's list leaves the step
     * intact.
     */
    public static ActionFactory create(int flags, EditItem item) {
        ArrayList list = new ArrayList(1);
        list.add(item);
        return new ActionFactory(flags, list);
    }

    public static ActionFactory create(int flags, List items) {
        return new ActionFactory(flags, new ArrayList(items));
    }

    public int getType() {
        return flags;
    }

    public List reversed() {
        ArrayList list = new ArrayList(items);
        Collections.reverse(list);
        return list;
    }

    public void apply(List<Track> lines, MixGroupView groupView, MixSeekGroupView seekView) {
        for (Object o : items) {
            ((EditItem) o).redo(lines, groupView, seekView);
        }
    }

    /**
     * Edits are undone last to first, so each one sees the state it left behind.
     */
    public void revert(List<Track> lines, MixGroupView groupView, MixSeekGroupView seekView) {
        for (Object o : reversed()) {
            ((EditItem) o).undo(lines, groupView, seekView);
        }
    }
}
