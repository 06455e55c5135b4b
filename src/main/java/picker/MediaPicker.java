package picker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import app.stem.model.MediaItem;
import download.ImageUploader;
import kotlin.jvm.functions.Function1;

// Takes the media picked for the editor, keeps those the filter accepts and hands them to the listener.
public final class MediaPicker {
    public final Activity activity;
    public final PickResultListener listener;
    public Function1 resultFilter;

    public MediaPicker(Activity activity, PickResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public final void handle(List list, Object extra) {
        // Copied first so later changes to the caller's list do not affect the background pass.
        ArrayList<MediaItem> items = new ArrayList<>(list);
        ImageUploader.INSTANCE.submit(() -> {
            ArrayList<MediaItem> kept = new ArrayList<>();
            for (MediaItem item : items) {
                // With no filter every item is kept; otherwise only an exact TRUE keeps one.
                if (resultFilter == null || Boolean.TRUE.equals(resultFilter.invoke(item))) {
                    kept.add(item);
                }
            }
            return kept;
        }, result -> {
            // Nothing is delivered once the activity is finishing or destroyed.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
            if (result instanceof List) {
                listener.onPickResult((List) result, extra, false);
            } else {
                // Any result that is not a list is reported as cancelled with an empty list.
                listener.onPickResult(new ArrayList(), extra, true);
            }
            return null;
        });
    }
}
