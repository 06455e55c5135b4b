package app.audio;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import app.stem.model.MediaItem;
import com.unity3d.services.ads.operation.show.c_2;
import v4.DensityUtils;

public final class DurationLoader {
    public static final DurationLoader INSTANCE = new DurationLoader();
    public final ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();
    public final HashMap cache = new HashMap();
    public final AtomicBoolean busy = new AtomicBoolean(false);
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public final void bindDuration(TextView view, MediaItem item) {
        // Cache keys join modification time and path, so an edited file misses its old entry.
        Long cached = (Long) cache.get(new File(item.path).lastModified() + item.path);
        if (cached != null) {
            // The tag holds the path while a lookup is pending. It is cleared once a cached value
            // is shown.
            view.setTag(null);
            view.setText(DensityUtils.formatDuration(cached));
            return;
        }
        view.setTag(item.path);
        // The text stays blank until the duration arrives, so a recycled view does not show its
        // previous item's time.
        view.setText("");
        queue.add(new DurationRequest(item, new SoftReference(view)));
        processQueue();
    }

    public final void processQueue() {
        DurationRequest next = (DurationRequest) queue.peek();
        // Only one lookup runs at a time. The request stays at the head of the queue while it
        // runs.
        if (next == null || !busy.compareAndSet(false, true)) {
            return;
        }
        executor.execute(() -> {
            ((MediaItem) next.request).getDuration();
            handler.post(new c_2(this, 19));
        });
    }
}
