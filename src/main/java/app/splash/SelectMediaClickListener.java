package app.splash;

import android.view.View;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SelectMediaActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.SelectMyMediaVM;

// 0: back, 1: return the checked media
public final class SelectMediaClickListener implements View.OnClickListener {
    public final SelectMediaActivity activity;
    public final int mode;

    public SelectMediaClickListener(SelectMediaActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        // Any mode other than 0 confirms.
        if (mode == 0) {
            activity.getOnBackPressedDispatcher().onBackPressed();
            return;
        }
        SelectMyMediaVM viewModel = activity.viewModel;
        // With nothing checked the tap does nothing and the page stays open.
        if (!viewModel.selectedItems.isEmpty()) {
            SelectMyMediaVM.returnResult(activity, viewModel.selectedItems);
        }
    }
}
