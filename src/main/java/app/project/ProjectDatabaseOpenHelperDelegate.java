/*
 * Tells Room how to create, check and open the project database, which holds the single
 * ProjectItem table at schema version 1. createAllTables makes the table and stores the identity
 * hash, and onValidateSchema compares the table found on disk with the expected columns. onOpen
 * attaches the database to ProjectDatabase_Impl before its open callbacks run. Drop and create
 * forward to callbacks that the database object keeps.
 */
package app.project;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.draft.bean.ProjectDatabase_Impl;

public final class ProjectDatabaseOpenHelperDelegate extends RoomOpenHelper.Delegate {
    public final ProjectDatabase_Impl databaseImpl;

    public ProjectDatabaseOpenHelperDelegate(ProjectDatabase_Impl databaseImpl) {
        // Schema version 1; Room compares it with the version stored in the file to decide whether
        // to migrate.
        super(1);
        this.databaseImpl = databaseImpl;
    }

    @Override
    public final void createAllTables(SupportSQLiteDatabase database) {
        // Eight NOT NULL columns, with id as primary key. The names must stay in step with
        // onValidateSchema and with the insert, update and query code, which bind and read these
        // same columns.
        database.execSQL("CREATE TABLE IF NOT EXISTS `ProjectItem` (`id` TEXT NOT NULL, `state` INTEGER NOT NULL, `title` TEXT NOT NULL, `taskId` TEXT NOT NULL, `trackCount` INTEGER NOT NULL, `create_date` INTEGER NOT NULL, `edit_date` INTEGER NOT NULL, `tags` TEXT NOT NULL, PRIMARY KEY(`id`))");
        database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room checks this stored hash against the one it expects on open, so the hash has to
        // change whenever the schema does.
        database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'faa2e40520efbd125bf4cad1c7132977')");
    }

    @Override
    public final void dropAllTables(SupportSQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS `ProjectItem`");
        ProjectDatabase_Impl projectDatabase = this.databaseImpl;
        // Registered callbacks may be absent, in which case only the table is dropped.
        if (ProjectDatabase_Impl.dropCallbacksOrNull(projectDatabase) != null) {
            int size = ProjectDatabase_Impl.dropCallbacksToCount(projectDatabase).size();
            for (int i = 0; i < size; i++) {
                ((RoomDatabase.Callback) ProjectDatabase_Impl.dropCallbacksToRun(projectDatabase).get(i)).onDestructiveMigration(database);
            }
        }
    }

    @Override
    public final void onCreate(SupportSQLiteDatabase database) {
        ProjectDatabase_Impl projectDatabase = this.databaseImpl;
        if (ProjectDatabase_Impl.createCallbacksOrNull(projectDatabase) != null) {
            int size = ProjectDatabase_Impl.createCallbacksToCount(projectDatabase).size();
            for (int i = 0; i < size; i++) {
                ((RoomDatabase.Callback) ProjectDatabase_Impl.createCallbacksToRun(projectDatabase).get(i)).onCreate(database);
            }
        }
    }

    @Override
    public final void onOpen(SupportSQLiteDatabase database) {
        ProjectDatabase_Impl projectDatabase = this.databaseImpl;
        // The database is attached and the invalidation tracker is started before the callbacks
        // run, so callbacks and observed queries work against an attached database.
        ProjectDatabase_Impl.setDatabase(projectDatabase, database);
        projectDatabase.internalInitInvalidationTracker(database);
        if (ProjectDatabase_Impl.openCallbacksOrNull(projectDatabase) != null) {
            int size = ProjectDatabase_Impl.openCallbacksToCount(projectDatabase).size();
            for (int i = 0; i < size; i++) {
                ((RoomDatabase.Callback) ProjectDatabase_Impl.openCallbacksToRun(projectDatabase).get(i)).onOpen(database);
            }
        }
    }

    @Override
    public final void onPostMigrate(SupportSQLiteDatabase database) {
    }

    @Override
    public final void onPreMigrate(SupportSQLiteDatabase database) {
        DBUtil.dropFtsSyncTriggers(database);
    }

    @Override
    public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase database) {
        HashMap<String, TableInfo.Column> map = new HashMap<>(8);
        // The Column arguments are name, type, not-null flag, primary-key position (1 for id, 0
        // for the rest), default value, and where the column was defined.
        map.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        map.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
        map.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        map.put("taskId", new TableInfo.Column("taskId", "TEXT", true, 0, null, 1));
        map.put("trackCount", new TableInfo.Column("trackCount", "INTEGER", true, 0, null, 1));
        map.put("create_date", new TableInfo.Column("create_date", "INTEGER", true, 0, null, 1));
        map.put("edit_date", new TableInfo.Column("edit_date", "INTEGER", true, 0, null, 1));
        map.put("tags", new TableInfo.Column("tags", "TEXT", true, 0, null, 1));
        HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
        HashSet<TableInfo.Index> indices = new HashSet<>(0);
        TableInfo tableInfo = new TableInfo("ProjectItem", map, foreignKeys, indices);
        TableInfo existingInfo = TableInfo.read(database, "ProjectItem");
        // Any difference, even in one column, gives an invalid result carrying both descriptions,
        // and Room refuses to open the database.
        if (tableInfo.equals(existingInfo)) {
            return new RoomOpenHelper.ValidationResult(true, null);
        }
        return new RoomOpenHelper.ValidationResult(false, "ProjectItem(pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.draft.bean.ProjectItem).\n Expected:\n" + tableInfo + "\n Found:\n" + existingInfo);
    }
}
