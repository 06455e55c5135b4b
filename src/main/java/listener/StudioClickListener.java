package listener;

import android.content.Intent;
import android.view.View;

import app.audio.ui.ResultCallback;
import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog.AudioTagDialog;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.HomeStudioFragment;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.HomeStudioVM;

public final class StudioClickListener implements View.OnClickListener, ResultCallback {
    public final HomeStudioFragment fragment;
    public final int mode;

    public StudioClickListener(HomeStudioFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        HomeStudioVM vm = fragment.viewModel;
        // Mode 0 opens the tag dialog on the current category, with this as its listener; any
        // other mode opens search.
        if (mode == 0) {
            AudioTagDialog dialog = new AudioTagDialog(fragment.requireActivity(), vm.categoryId, false);
            dialog.tagSelectListener = this;
            dialog.showDialog();
        } else {
            // the search card, as on the projects tab (nativeAds.a_2 case 25), searches the studio
            Intent search = DensityUtils.buildIntent(fragment.requireActivity(), "search");
            search.putExtra("k_index", 1);
            fragment.requireActivity().startActivity(search);
        }
    }

    /**
     * The value is cast to String, so the dialog must hand back the category id. The text filter
     * runs on all studios before the category filter, and the id is published on selectedLive
     * last.
     */
    @Override
    public final void onConfirm(Object value) {
        HomeStudioVM vm = fragment.viewModel;
        vm.categoryId = (String) value;
        vm.filterByCategory(vm.filterByText(vm.studios));
        vm.selectedLive.setValue(vm.categoryId);
    }
}
