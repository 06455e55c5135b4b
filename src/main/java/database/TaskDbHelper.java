package database;

import android.content.Context;
import android.database.Cursor;

import java.lang.ref.WeakReference;

import model.DownloadTask;

public final class TaskDbHelper {
    /**
     * Keeps only the application context, weakly. Once it is collected, delete does nothing.
     */
    public final WeakReference<Context> contextRef;

    public TaskDbHelper(Context context) {
        this.contextRef = new WeakReference<>(context.getApplicationContext());
    }

    /**
     * Does nothing.
     */
    public static void prepare() {
    }

    public static String getString(Cursor cursor, String column) {
        // getColumnIndex gives -1 for an unknown column. Then "" (here) or 0 (getInt) is returned
        // instead of throwing.
        int index = cursor.getColumnIndex(column);
        return index == -1 ? "" : cursor.getString(index);
    }

    public static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index == -1 ? 0 : cursor.getInt(index);
    }

    public final void delete(DownloadTask task) {
        Context context = contextRef.get();
        if (context != null && task != null) {
            // The table name must match the one created in TaskDbProvider; rows are matched by
            // tid.
            TaskDbProvider.get(context).getWritableDatabase().delete("oline_tt", "tid = ?", new String[]{task.id});
        }
    }
}
