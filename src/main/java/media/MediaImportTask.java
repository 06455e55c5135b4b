package media;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.stem.model.MediaItem;

import kotlin.jvm.functions.Function0;

/**
 * Turns a picker result into local file paths. Content URIs are copied into the cache; file URIs
 * are used in place.
 */
public final class MediaImportTask implements Function0<ArrayList<MediaItem>> {
    public final Context context;
    public final Intent data;

    public MediaImportTask(Context context, Intent data) {
        // Keeps the application context, so the task does not hold the activity.
        this.context = context.getApplicationContext();
        this.data = data;
    }

    @Override
    public final ArrayList<MediaItem> invoke() {
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        // Multiple picks arrive as ClipData; getData is read only when there is no clip.
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<MediaItem> items = new ArrayList<>(uris.size());
        for (Uri uri : uris) {
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : copy(uri);
            // A failed copy is left out, so the list can be shorter than the pick.
            if (path != null) {
                items.add(new MediaItem(path));
            }
        }
        return items;
    }

    private String copy(Uri uri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        if (name == null) {
            // Without a display name the last path segment is used; a null segment gives the name
            // "null".
            name = String.valueOf(uri.getLastPathSegment());
        }
        // Slashes are replaced, and "", "." and ".." get a "_" prefix, so the name stays one file
        // inside import; ".." becomes "_..".
        name = name.replace('/', '_');
        if (name.isEmpty() || name.equals(".") || name.equals("..")) {
            name = "_" + name;
        }
        File dir = new File(context.getCacheDir(), "import");
        dir.mkdirs();
        File target = new File(dir, name);
        // A taken name moves into numbered subfolders and keeps the original name: a.mp3, then
        // 1/a.mp3, then 2/a.mp3.
        for (int i = 1; target.exists(); i++) {
            target = new File(new File(dir, String.valueOf(i)), name);
        }
        target.getParentFile().mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[65536];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            // A partial file is removed on any failure, including a null input stream.
            target.delete();
            return null;
        }
    }
}
