/*
 * Lets the user drag mix items across the rows of a MixGroupView with ViewDragHelper, but only
 * while the group's touch handler is intercepting. Capture lifts the item out of its track and
 * seeds group.scrollOffset, and each vertical move adds to it and snaps to whole rows. Release
 * hands the item to group.splitItem on a compatible row and records the result with pushEditStep,
 * or restores it to its track and settles the view back.
 */
package app.mix;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;

import edit.ActionFactory;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixGroupView;

public final class MixDragCallback extends ViewDragHelper.Callback {

    public final MixGroupView group;

    public MixDragCallback(MixGroupView group) {
        this.group = group;
    }



    @Override
    public final int clampViewPositionHorizontal(View capturedChild, int left, int dx) {
        // Any left smaller than pointX is raised to pointX, so a clip cannot be dragged before the
        // timeline origin.
        return Math.max(this.group.pointX, left);
    }

    @Override
    public final int clampViewPositionVertical(View capturedChild, int top, int dy) {
        MixGroupView group = this.group;

        int lh = group.lineHeight;
        int pad = group.linePadding;
        // The raw drag adds up in scrollOffset, which onViewCaptured seeded with the child's top,
        // so small moves collect until they cross a row boundary.
        group.scrollOffset += dy;
        // Snaps down to a whole row pitch: with lineHeight 100 and linePadding 10, an offset of
        // 235 becomes 235 / 110 * 110 = 220.
        int raw = group.scrollOffset / (lh + pad) * (lh + pad);
        int adjusted = Math.max(group.headerPaddingTop, raw);
        return Math.min(adjusted, group.visibleBottom);
    }

    @Override
    public final void onViewCaptured(View capturedChild, int activePointerId) {
        capturedChild.setAlpha(0.6f);
        MixGroupView group = this.group;
        group.scrollOffset = capturedChild.getTop();
        // Removing and re-adding makes the child the last one drawn, so it stays above other items
        // while dragged.
        group.removeView(capturedChild);
        group.addView(capturedChild);
        Object tag = capturedChild.getTag(2131296993);
        MixItemData md = tag instanceof MixItemData ? (MixItemData) tag : null;
        Track track = md != null ? md.track : null;
        if (track != null) {
            // The item leaves its track for the drag; onViewReleased either places it through
            // splitItem or puts it back with addSegment.
            track.segments.remove(md);
            track.updateDuration();
        }
    }

    @Override
    public final void onViewReleased(View releasedChild, float xvel, float yvel) {
        MixGroupView group = this.group;

        group.scrollOffset = 0;
        releasedChild.setAlpha(1.0f);

        int lh = group.lineHeight + group.linePadding;


        // Row index from the snapped top: with a pitch of 110, a top of 220 picks row 2, and an
        // index outside the lines list leaves targetLine null.
        int lineIdx = releasedChild.getTop() / lh;
        Track targetLine = (lineIdx >= 0 && lineIdx < group.lines.size()) ? (Track) group.lines.get(lineIdx) : null;


        Object tag = releasedChild.getTag(2131296993);
        MixItemData md = tag instanceof MixItemData ? (MixItemData) tag : null;



        if (md != null) {
            Track origTrack = md.track;
            // Bit 256 of trackId must match on both tracks, so items cannot move between tracks
            // that differ in that bit; an item with no track skips this check.
            if ((targetLine != null)
                    && (origTrack == null || (origTrack.type.trackId & 256) == (targetLine.type.trackId & 256))) {

                int targetX = releasedChild.getLeft();
                ArrayList splitResult = group.splitItem(md, targetLine, targetX, false);
                if (splitResult != null) {
                    group.pushEditStep(ActionFactory.create(4097, splitResult));
                    group.clearSelection();
                    group.notifyDataChanged();
                    group.requestLayout();
                }
                return;
            }
            // Not placed, so startPosition is recomputed from the unchanged startX and the item
            // goes back to the track it was removed from on capture.
            md.moveTo(md.startX);
            if (origTrack != null) {
                origTrack.addSegment(md);
            }
        }

        RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) releasedChild.getLayoutParams();
        // Animates the view back to the position held in its layout margins.
        group.dragHelper.settleCapturedViewAt(lp.leftMargin, lp.topMargin);
        group.invalidate();
    }

    @Override
    public final boolean tryCaptureView(View child, int id) {
        return this.group.touchHandler.intercepting;
    }
}
