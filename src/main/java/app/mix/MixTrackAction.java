/*
 * Refreshes the Track passed to invoke through its group view. Every kind, whether 0, 1 or any
 * other, does the same refresh and returns Boolean.TRUE, and a non-Track argument makes the cast
 * throw ClassCastException.
 */
package app.mix;

import callback.ResultCallback;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixGroupView;

public final class MixTrackAction implements ResultCallback {
    public final int kind;
    public final MixGroupView group;

    public MixTrackAction(MixGroupView group, int kind) {
        this.kind = kind;
        this.group = group;
    }

    @Override
    public final Object invoke(Object p1) {
        int kind = this.kind;
        MixGroupView group = this.group;
        switch (kind) {
            case 0:
                Track item = (Track) p1;
                int flag = MixGroupView.defaultFlag;
                group.refreshLine(item);
                return Boolean.TRUE;
            case 1:
                Track item1 = (Track) p1;
                int flag1 = MixGroupView.defaultFlag;
                group.refreshLine(item1);
                return Boolean.TRUE;
            default:
                Track item2 = (Track) p1;
                int flag2 = MixGroupView.defaultFlag;
                group.refreshLine(item2);
                return Boolean.TRUE;
        }
    }
}
