/*
 * Keeps the state of a media picker (its selection mode, limit and chosen items) and returns the
 * chosen list to the calling activity.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.vm;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import app.stem.model.MediaRef;
import app.stem.model.MediaItem;

public class SelectMyMediaVM extends BaseViewModel {
    public boolean multiSelect;
    public int maxSelection;
    public final MutableLiveData selectedLive = new MutableLiveData<>();
    public final ArrayList selectedItems = new ArrayList<>();
    public final ArrayList pickedItems = new ArrayList<>(1);

    public SelectMyMediaVM(@NonNull Application application) {
        super(application);
    }

    public static void returnResult(FragmentActivity activity, ArrayList arrayList) {
        Intent data = new Intent();
        // The list goes under the "k_data" extra with RESULT_OK, and the activity finishes so the
        // caller receives it.
        data.putExtra("k_data", arrayList instanceof ArrayList ? (ArrayList<?>) arrayList : new ArrayList(arrayList));
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /**
     * Returns the first selected item whose display name or path equals the reference's; a null
     * reference gives null.
     */
    public final MediaItem findMatch(MediaRef mediaRef) {
        if (mediaRef != null) {
            Iterator iterator = selectedItems.iterator();
            while (iterator.hasNext()) {
                MediaItem selectedDescriptor = (MediaItem) iterator.next();
                MediaItem file = (MediaItem) mediaRef;
                // Either field is enough, so a file with the same name in another folder matches;
                // Objects.equals also treats two null paths as equal.
                if (Objects.equals(file.getDisplayName(), selectedDescriptor.getDisplayName()) || Objects.equals(file.path, selectedDescriptor.path)) {
                    return selectedDescriptor;
                }
            }
        }
        return null;
    }
}
