package mixer;

import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import java.util.ArrayList;

import app.mix.MixItemData;
import app.mix.Track;

import edit.ActionFactory;
import edit.EditItem;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixGroupView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSideItemView;

public final class SideItemMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final MixSideItemView view;

    public SideItemMenuListener(MixSideItemView view) {
        this.view = view;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        Track track = view.track;
        MixGroupView group = view.groupView;
        // Item ids: 0 renames the line, 1 duplicates it with its clips, 2 removes its clips, any
        // other id removes the line. Each records one undo step.
        switch (menuItem.getItemId()) {
            case 0: {
                EditText input = new EditText(view.getContext());
                input.setText(track.title);
                new AlertDialog.Builder(view.getContext())
                        .setView(input)
                        .setPositiveButton(android.R.string.ok, (d, w) -> {
                            // The step keeps the old title and type, so it is filled before
                            // setTitle changes the title.
                            EditItem item = new EditItem(17);
                            item.item = track;
                            item.title = track.title;
                            item.secondItem = track.getType();
                            track.setTitle(input.getText().toString());
                            group.pushEditStep(ActionFactory.create(257, item));
                            group.refreshLine(track);
                            group.notifyDataChanged();
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                return true;
            }
            case 1: {
                // Copies the line's settings; -1 means no line was added, and then nothing is
                // recorded.
                int index = group.addLine(new app.mix.MixProgramRef(track.getType()), track.title, track.pan, track.panScale, track.muted, track.solo, true, -1);
                if (index == -1) {
                    return true;
                }
                Track copy = (Track) group.lines.get(index);
                ArrayList list = new ArrayList();
                EditItem added = new EditItem(19);
                added.item = copy;
                list.add(added);
                // A copy of segments is iterated, so changes to the list during placement do not
                // disturb the loop.
                for (MixItemData src : new ArrayList<MixItemData>(track.segments)) {
                    MixItemData item = group.createItem(MixGroupView.cloneSourceKey(src), src.baseRate, src.initTempo, src.tempo, src.gain, src.fadeInSeconds, src.fadeOutSeconds, src.rangeStart, src.duration, src.totalDuration, src.pitch, src.locked, src.repeat, src.pendingLoad);
                    // Each clip takes the new line's vertical position and height before it is
                    // placed at the source's x.
                    item.topY = copy.pitchOffset;
                    item.height = copy.trackIndex;
                    group.placeItem(src.startX, item, copy);
                    EditItem step = new EditItem(2);
                    step.item = item;
                    list.add(step);
                }
                // The new line and all its clips are pushed as one step, so they are undone
                // together.
                group.pushEditStep(ActionFactory.create(4357, list));
                group.notifyDataChanged();
                group.requestLayout();
                return true;
            }
            case 2: {
                ArrayList list = new ArrayList();
                // The index is taken before the clips are detached; each step keeps it for putting
                // the clip back.
                int index = group.lines.indexOf(track);
                for (MixItemData item : new ArrayList<MixItemData>(track.segments)) {
                    EditItem.detach(group, item);
                    EditItem step = new EditItem(3);
                    step.item = item;
                    step.index = index;
                    list.add(step);
                }
                // A line with no clips pushes no step.
                if (!list.isEmpty()) {
                    group.pushEditStep(ActionFactory.create(4099, list));
                    group.clearSelection();
                    group.notifyDataChanged();
                }
                return true;
            }
            default: {
                EditItem item = new EditItem(21);
                item.item = track;
                // The index is read before removeLines, while the track is still in lines.
                item.index = group.lines.indexOf(track);
                ArrayList list = new ArrayList(1);
                list.add(track);
                group.removeLines(list);
                group.pushEditStep(ActionFactory.create(4357, item));
                return true;
            }
        }
    }
}
