package mixline;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixGroupView;

public final class TrackActionsCallback implements Runnable {
    public final MixGroupView group;
    public final int mode;

    public TrackActionsCallback(MixGroupView group, int mode) {
        this.group = group;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Nothing is refreshed when the group has no parent seek group; the mode field plays no
        // part here.
        if (group.parentSeekGroupView != null) {
            group.parentSeekGroupView.refreshAudioPlayer();
        }
    }
}
