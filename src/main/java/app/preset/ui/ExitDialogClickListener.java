/*
 * Handles the buttons of the exit dialog that TrackBackCallback builds. Index 0, the positive
 * button, saves the project, shows a toast on the application context, calls Analytics.report and
 * finishes the edit activity. Any other index finishes the activity without saving.
 */
package app.preset.ui;

import android.content.DialogInterface;

import analytics.Analytics;
import app.ads.AdConfig;
import editor.EditorCallbacks;
import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSeekGroupView;

public final class ExitDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Fixed when the listener is created, not taken from the which argument, so one class serves
     * both dialog buttons and the which value passed to onClick is ignored.
     */
    public final int buttonIndex;
    public final TrackBackCallback owner;

    public ExitDialogClickListener(TrackBackCallback owner, int buttonIndex) {
        this.buttonIndex = buttonIndex;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int index = buttonIndex;
        TrackBackCallback owner = this.owner;
        switch (index) {
            case 0:
                owner.getClass();
                int flag = TrackEditActivity.EMPTY_FLAG;
                TrackEditActivity activity = owner.activity;
                // The save runs before the toast and finish; the toast uses the application
                // context, which outlives the activity that is about to finish.
                activity.saveProject();
                DensityUtils.showToast(activity.getApplication(), 2131886240);
                Analytics.report();
                if (1 != 0) {
                    activity.finish();
                } else if (activity.exitMode == 0) {
                    MixSeekGroupView seekGroup = activity.seekGroup;
                    if (seekGroup != null) {
                        seekGroup.markDirty();
                    }
                    EditorCallbacks editor = AdConfig.sdk;
                    com.unity3d.services.ads.operation.show.c_2 task = new com.unity3d.services.ads.operation.show.c_2(owner,
                            18);
                    editor.getClass();
                    EditorCallbacks.loadAdAndShow(activity, "edit_back", task, null);
                } else {
                    activity.showEditAd();
                    activity.finish();
                }
                return;
            // Index 1, the neutral button, leaves the editor without calling saveProject.
            default:
                owner.activity.finish();
                return;
        }
    }
}
