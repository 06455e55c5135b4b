/*
 * Back handler for the track editor. Each press first lets open layers consume it, in order:
 * current effect page, MIDI panel, track detail page, then a visible title edit popup. Only when
 * none does this check for unsaved work. With none, it disables itself and re-dispatches back so
 * the default handling runs; otherwise it shows a dialog whose positive and neutral buttons go to
 * ExitDialogClickListener.
 */
package app.preset.ui;

import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;

import app.project.MixProject;
import widget.ConfigHolder;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.TrackEditVM;

public final class TrackBackCallback extends OnBackPressedCallback {
    public final TrackEditActivity activity;

    public TrackBackCallback(TrackEditActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        TrackEditActivity activity = this.activity;
        EffectPanelBase page = activity.currentPage;
        if (page != null && page.isActive()) {
            return;
        }
        PianoPanelController midiDetail = activity.midiDetailPage;
        if (midiDetail != null && midiDetail.isActive()) {
            return;
        }
        MixLineHolder trackDetail = activity.trackDetailPage;
        if (trackDetail != null && trackDetail.isActive()) {
            return;
        }

        ConfigHolder titleEditPopup = activity.titleEditPopup;
        if (titleEditPopup != null) {
            // 0 is View.VISIBLE; a hidden popup falls through to the change check.
            if (titleEditPopup.panel.getVisibility() == 0) {
                titleEditPopup.hide();
                return;
            }
        }

        // leave without asking only when nothing changed since the last save
        if (activity.lastEditStep == activity.seekGroup.getMixGroupView().getLastEditStep()) {
            ConfigHolder holder = activity.titleEditPopup;
            MixProject project;
            // Leaving without asking also needs one of: no popup, no project, or a title equal to
            // the project's prompt text. The view model must also be unmodified or the mix must
            // have no lines, so a modified but empty mix still leaves without asking.
            if ((holder == null || (project = holder.project) == null || holder.title.equals(project.promptText))
                    && (!((TrackEditVM) activity.viewModel).isModified || activity.seekGroup.getLineCount() == 0)) {
                TrackEditVM vm = (TrackEditVM) activity.viewModel;
                if (vm.trackInfo == null || activity.savedEditState.equals(vm.buildLabelText())) {
                    // Disabling comes first, or the re-dispatched back press would reach this
                    // callback again.
                    setEnabled(false);
                    activity.getOnBackPressedDispatcher().onBackPressed();
                    return;
                }
            }
        }

        // Positive maps to index 0 and neutral to index 1; the negative button has no listener, so
        // it only closes the dialog.
        new AlertDialog.Builder(activity).setMessage(2131886603).setPositiveButton(2131886598,
                new ExitDialogClickListener(this, 0)).setNegativeButton(2131886210, null).setNeutralButton(2131886290, new ExitDialogClickListener(this, 1)).show();
    }
}
