package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class TaskDbProvider extends SQLiteOpenHelper {
    private static TaskDbProvider instance;

    private TaskDbProvider(Context context) {
        // Schema version 1.
        super(context, "online_tasks.db", null, 1);
    }

    /**
     * Lazy singleton under the class lock. It holds the application context, so no activity is
     * kept alive.
     */
    public static synchronized TaskDbProvider get(Context context) {
        if (instance == null) {
            instance = new TaskDbProvider(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run against an existing table. Any column change needs a higher
        // version and code in onUpgrade, which does nothing now.
        db.execSQL("CREATE TABLE IF NOT EXISTS oline_tt (tid TEXT PRIMARY KEY, oid TEXT, type INTEGER, step INTEGER,"
                + " state INTEGER, src TEXT, paths TEXT, title TEXT, bucket TEXT, userType TEXT, extendInfo TEXT,"
                + " signKey TEXT, limitStep INTEGER, priority INTEGER, errCode INTEGER, createTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
