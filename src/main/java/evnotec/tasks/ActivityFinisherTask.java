/*
 * Runnable that shows a toast with a fixed string resource through the SelectStemTypeVM's
 * Application and then finishes the held activity. Mode 0 and every other mode run the same two
 * steps.
 */
package evnotec.tasks;

import android.app.Activity;

import androidx.lifecycle.AndroidViewModel;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.SelectStemTypeVM;

public final class ActivityFinisherTask implements Runnable {
    public final int mode;
    public final SelectStemTypeVM viewModel;
    public final Activity activity;

    public ActivityFinisherTask(SelectStemTypeVM selectStemTypeVM, Activity activity2, int mode) {
        this.mode = mode;
        this.viewModel = selectStemTypeVM;
        this.activity = activity2;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Activity activity2 = this.activity;
        AndroidViewModel androidViewModel = this.viewModel;
        switch (mode) {
            case 0:
                // The toast uses the Application from the view model, so it does not depend on the
                // activity that is finished on the next line.
                DensityUtils.showToast(androidViewModel.getApplication(), 2131886556);
                activity2.finish();
                return;
            default:
                DensityUtils.showToast(androidViewModel.getApplication(), 2131886556);
                activity2.finish();
                return;
        }
    }
}
