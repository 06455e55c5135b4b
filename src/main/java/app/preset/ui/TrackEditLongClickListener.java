/*
 * Long-pressing opens a bottom sheet holding a ChordMoreView that shows the editor's current chord
 * mode. Mode changes chosen there go to TrackEditCallback with code 1.
 */
package app.preset.ui;

import android.view.LayoutInflater;
import android.view.View;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.chord.ChordMoreView;

public final class TrackEditLongClickListener implements View.OnLongClickListener {
    public final TrackEditActivity activity;

    public TrackEditLongClickListener(TrackEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {

        int emptyFlag = TrackEditActivity.EMPTY_FLAG;

        // A new dialog and view are inflated on every long press, and the view's mode is read from
        // the activity each time.
        TrackEditActivity trackEditActivity =this.activity;
        BottomSheetDialog dialog =new BottomSheetDialog(trackEditActivity);
        View contentView =LayoutInflater.from(trackEditActivity).inflate(R.layout.dialog_chord_mode, null);
        ChordMoreView  moreView =contentView.findViewById(R.id.chord_view);
        moreView.setOnModeChangedListener(new TrackEditCallback(trackEditActivity,1));
        moreView.setMode(trackEditActivity.currentMode);
        dialog.setContentView(contentView);
        dialog.show();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
