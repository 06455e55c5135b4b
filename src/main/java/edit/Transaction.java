package edit;

import java.util.ArrayList;
import java.util.List;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixGroupView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSeekGroupView;

/**
 * Collects edits while a change is in progress, then either pushes them as one undo step or
 * reverts them.
 */
public final class Transaction {
    public final int type;
    public final MixSeekGroupView seekView;
    public final MixGroupView groupView;
    public final ArrayList items = new ArrayList();

    public Transaction(int type, MixSeekGroupView seekView, MixGroupView groupView) {
        this.type = type;
        this.seekView = seekView;
        this.groupView = groupView;
    }

    public int getType() {
        return type;
    }

    public void add(EditItem item) {
        items.add(item);
    }

    public void addAll(List list) {
        items.addAll(list);
    }

    public void commit() {
        // The view's transaction is cleared only if it is this one, so a newer transaction is left
        // alone.
        if (groupView.transaction == this) {
            groupView.transaction = null;
        }
        // An empty transaction pushes no step but still reports a data change.
        if (!items.isEmpty()) {
            groupView.pushEditStep(ActionFactory.create(type, items));
            items.clear();
        }
        groupView.notifyDataChanged();
    }

    public void cancel() {
        if (groupView.transaction == this) {
            groupView.transaction = null;
        }
        // An empty cancel notifies nothing.
        if (!items.isEmpty()) {
            new ActionFactory(type, items).revert(groupView.lines, groupView, seekView);
            items.clear();
            groupView.notifyDataChanged();
            groupView.notifyLimitChanged();
        }
    }
}
