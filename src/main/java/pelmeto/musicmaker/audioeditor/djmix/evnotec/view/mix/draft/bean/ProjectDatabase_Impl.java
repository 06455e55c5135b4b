/*
 * Runs the project database on Room's runtime. It builds the SQLite open helper around
 * ProjectDatabaseOpenHelperDelegate, makes ProjectItem the one table the invalidation tracker
 * watches, and hands out one shared ProjectItemDao. The static helpers give the delegate access to
 * the inherited callback list and database field. No auto-migrations, migration specs or type
 * converters are declared.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.draft.bean;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.project.ProjectDatabaseOpenHelperDelegate;
import app.project.ProjectItemDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ProjectDatabase_Impl extends ProjectDatabase {

    /**
     * volatile, so the unlocked first check in projectDao sees a fully published DAO.
     */
    public volatile ProjectItemDao projectItemDao;

    /**
     * Every callback accessor below returns the same inherited mCallbacks list; they differ only
     * in name.
     */
    public static List dropCallbacksOrNull(ProjectDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List dropCallbacksToCount(ProjectDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List dropCallbacksToRun(ProjectDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List createCallbacksOrNull(ProjectDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List createCallbacksToCount(ProjectDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List createCallbacksToRun(ProjectDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List openCallbacksOrNull(ProjectDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    /**
     * Lets the delegate store the opened database in the inherited field.
     */
    public static void setDatabase(ProjectDatabase_Impl impl, SupportSQLiteDatabase database) {
        impl.mDatabase = database;
    }

    public static List openCallbacksToCount(ProjectDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List openCallbacksToRun(ProjectDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    @Override
    public final void internalInitInvalidationTracker(SupportSQLiteDatabase database) {
        super.internalInitInvalidationTracker(database);
    }

    @Override // androidx.room.RoomDatabase
    public final void clearAllTables() {
        // Room rejects a call on the main thread here unless main-thread queries are allowed.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `ProjectItem`");
            super.setTransactionSuccessful();
        } finally {
            // The cleanup runs even when the delete fails: the transaction is closed, then a full
            // WAL checkpoint flushes the log into the main file.
            super.endTransaction();
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot run VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    public final InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, and ProjectItem is the one observed table.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "ProjectItem");
    }

    @Override // androidx.room.RoomDatabase
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // RoomOpenHelper checks the two identity strings against the copy stored in the database
        // when it opens it.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new ProjectDatabaseOpenHelperDelegate(this), "faa2e40520efbd125bf4cad1c7132977", "387dcdfca36a8a353bcb1ded9b0a6173");
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context)
                .name(databaseConfiguration.name).callback(roomOpenHelper).build();
        return databaseConfiguration.sqliteOpenHelperFactory.create(configuration);
    }

    @Override // androidx.room.RoomDatabase
    public final List getAutoMigrations(Map map) {
        return Arrays.asList(new Migration[0]);
    }

    @Override // androidx.room.RoomDatabase
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    public final Map getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // The DAO needs no type converters.
        hashMap.put(ProjectItemDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override // pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.draft.bean.ProjectDatabase
    public final ProjectItemDao projectDao() {
        ProjectItemDao dao;
        // Double-checked locking: the fast path skips the lock once the DAO exists. The second
        // check, inside the lock, stops two threads from creating two instances.
        if (this.projectItemDao != null) {
            return this.projectItemDao;
        }
        synchronized (this) {
            if (this.projectItemDao == null) {
                this.projectItemDao = new ProjectItemDao(this);
            }
            dao = this.projectItemDao;
        }
        return dao;
    }
}
