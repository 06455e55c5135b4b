/*
 * Runnable that opens the "stem/selector" screen for one MediaItem, passing it as a single-item
 * ArrayList under the k_data extra. Mode 1 opens the screen directly. Mode 0 first checks the
 * lowercased file extension against MediaFileTypes.PCM_AUDIO_EXTENSIONS and opens the screen on a
 * match. Otherwise it hands the item to ImportAudioVM.importAudio with a mode 1 task of this class
 * and a ShowErrorToastTask as its two callbacks.
 */
package evnotec.tasks;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.media.types.MediaFileTypes;
import app.stem.model.MediaItem;

import download.FileUtils;

import java.util.ArrayList;
import java.util.Locale;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.HomePageVM;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.ImportAudioVM;

public final class HomePageOpenTask implements Runnable {
    // 0: import the file first unless it is already supported, 1: open the stem selector directly
    public final int mode;

    /**
     * This constructor always sets mode 1, the direct-open path.
     */
    public HomePageOpenTask(HomePageVM viewModel, Activity activity, MediaItem item) {
        mode = 1;
        viewModelInstance = viewModel;
        actv = activity;
        mitem2 = item;
    }

    /**
     * The parameter order differs from the other constructor, and this one selects mode 0, the
     * check-then-import path.
     */
    public HomePageOpenTask(HomePageVM vm, MediaItem item, FragmentActivity fragmentActivity) {
        mode = 0;
        viewModelInstance = vm;
        mitem2 = item;
        actv = fragmentActivity;
    }
    public final HomePageVM viewModelInstance;
    public final Activity actv;
    public final MediaItem mitem2;
    @Override
    public final void run() {
        int mode = this.mode;
        MediaItem item = this.mitem2;
        Activity activity = this.actv;
        HomePageVM viewModel = this.viewModelInstance;
        switch (mode) {
            case 0:
                // viewModel.getClass() does not affect the result; it only throws
                // NullPointerException early when the view model is null.
                viewModel.getClass();
                String lowerCase = FileUtils.getExtension(item.path).toLowerCase(Locale.ENGLISH);
                int index = 0;
                while (true) {
                    // Only the first three entries of PCM_AUDIO_EXTENSIONS are compared, so the
                    // array must hold at least three.
                    if (index < 3) {
                        if (MediaFileTypes.PCM_AUDIO_EXTENSIONS[index].equals(lowerCase)) {
                            ArrayList arrayList = new ArrayList(1);
                            arrayList.add(item);
                            Intent selectorIntent = DensityUtils.createIntent(activity, "stem/selector");
                            selectorIntent.putExtra("k_data", arrayList);
                            activity.startActivity(selectorIntent);
                            return;
                        }
                        index++;
                    } else {
                        ImportAudioVM.importAudio(activity, item, new HomePageOpenTask(viewModel, activity, item), new ShowErrorToastTask(viewModel, 1));
                        return;
                    }
                }
            default:
                viewModel.getClass();
                ArrayList arrayList2 = new ArrayList(1);
                arrayList2.add(item);
                Intent intent = DensityUtils.createIntent(activity, "stem/selector");
                intent.putExtra("k_data", arrayList2);
                activity.startActivity(intent);
                return;
        }
    }
}
