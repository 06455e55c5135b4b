package app.preset.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.collection.LruCache;

import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.soundfx.model.EffectPreset;

/** Loads effect and preset icons: "file://" paths, else PNGs under {@link #prefix} in the assets. */
public final class FxConstants {
    public final String prefix = "dsp/icons/";
    /**
     * Latest requested path per view. Weak keys let discarded views drop out.
     */
    public final Map<ImageView, String> requests = new WeakHashMap<>();
    /**
     * With the default size of one per entry, the cache holds up to 64 bitmaps.
     */
    public final LruCache<String, Bitmap> memoryCache = new LruCache<>(64);
    /**
     * One background thread decodes icons in request order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public void load(EffectPreset preset, ImageView view) {
        load(prefix, preset.icon, view);
    }

    public void load(String base, String key, ImageView view) {
        String path = key.startsWith("file://") ? key : base + key + ".png";
        Bitmap cached = memoryCache.get(path);
        if (cached != null) {
            // Drops any pending request, so a late decode cannot replace the cached image.
            requests.remove(view);
            view.setImageBitmap(cached);
            return;
        }
        // Clears the previous image while the new one loads.
        view.setImageDrawable(null);
        requests.put(view, path);
        Context context = view.getContext().getApplicationContext();
        executor.execute(() -> {
            Bitmap bitmap = decode(context, path);
            main.post(() -> {
                if (bitmap != null) {
                    // The cache is filled on the main thread. A failed decode is not cached, so it
                    // is tried again next time.
                    memoryCache.put(path, bitmap);
                }
                // Only the view's latest request is applied, so a reused view never shows an older
                // icon. A failed decode sets no image.
                if (path.equals(requests.get(view))) {
                    requests.remove(view);
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }

    private static Bitmap decode(Context context, String path) {
        if (path.startsWith("file://")) {
            return BitmapFactory.decodeFile(path.substring(7));
        }
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
