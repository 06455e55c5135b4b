package app.splash;

import android.view.View;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog.RewardInterstitialAdDialog;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SelectStemTypeActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.SelectStemTypeVM;

public final class StemTypeClickListener implements View.OnClickListener {
    public final SelectStemTypeActivity activity;
    public final int mode;

    public StemTypeClickListener(SelectStemTypeActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                SelectStemTypeVM vm = activity.viewModel;
                // Needs a chosen stem, at least one media item and a passing limit check;
                // otherwise nothing starts.
                if (vm.selectedStem == null || vm.mediaItems == null || vm.mediaItems.isEmpty() || !vm.checkLimit(activity)) {
                    return;
                }
                if (vm.selectedStem.restricted) {
                    RewardInterstitialAdDialog dialog = new RewardInterstitialAdDialog(activity);
                    // A restricted stem starts the task only from the dialog's completion
                    // callback.
                    dialog.onCompleteTask = () -> startTask(vm);
                    dialog.dialog.show();
                    return;
                }
                startTask(vm);
                return;
            }
            // Every mode other than 0 closes the page.
            default:
                activity.finish();
        }
    }

    private void startTask(SelectStemTypeVM vm) {
        // The button is disabled before the task starts so further taps cannot start it again.
        activity.confirmButton.setEnabled(false);
        vm.startTask();
        activity.showProgress();
        // Mode 2 of the observer handles the task's final result.
        vm.resultLive.observe(activity, new StemTypeObserver(activity, 2));
    }
}
