/*
 * Runnable that shows a toast with one fixed string resource through the HomePageVM's Application
 * context; mode 0 and every other mode do the same. HomePageOpenTask passes one with mode 1 to
 * ImportAudioVM.importAudio.
 */
package evnotec.tasks;

import androidx.lifecycle.AndroidViewModel;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.HomePageVM;

public final class ShowErrorToastTask implements Runnable {
    public final int mode;
    public final HomePageVM viewModel;

    public ShowErrorToastTask(HomePageVM vm, int mode) {
        this.mode = mode;
        this.viewModel = vm;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        AndroidViewModel androidViewModel = this.viewModel;
        switch (mode) {
            case 0:
                DensityUtils.showToast(androidViewModel.getApplication(), 2131886556);
                return;
            default:
                DensityUtils.showToast(androidViewModel.getApplication(), 2131886556);
                return;
        }
    }
}
