/*
 * Turns the checked radio button into a loop count for the item selected in the track editor's
 * seek group.
 */
package app.preset.ui;

import android.widget.RadioGroup;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;

public final class TrackEditLoopListener implements RadioGroup.OnCheckedChangeListener {

    public final TrackEditActivity activity;


    public TrackEditLoopListener(TrackEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        TrackEditActivity activity = this.activity;
        if (checkedId == R.id.rb1) {
            activity.seekGroup.setSelectedItemLoopCount(0);
        } else if (checkedId == R.id.rb2) {
            activity.seekGroup.setSelectedItemLoopCount(2);
        } else if (checkedId == R.id.rb4) {
            activity.seekGroup.setSelectedItemLoopCount(4);
        } else if (checkedId == R.id.rb8) {
            activity.seekGroup.setSelectedItemLoopCount(8);
        } else if (checkedId == R.id.rb16) {
            activity.seekGroup.setSelectedItemLoopCount(16);
        } else {
            // Any other id leaves the loop count unchanged.
            int emptyFlag = TrackEditActivity.EMPTY_FLAG;
            activity.getClass();
        }
    }
}
