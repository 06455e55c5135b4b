/*
 * Reads and writes ProjectItem rows through Room. Each write method asserts it is not inside a
 * suspending transaction, opens a transaction, runs one adapter or shared statement, and marks
 * success, so each call commits fully or not at all. The list query is exposed as LiveData that
 * refreshes when the table changes.
 */
package app.project;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

public final class ProjectItemDao {
    /**
     * These fields are typed Object and cast at each use; the variant numbers in the constructor
     * pick the SQL each helper runs.
     */
    public final Object __db;
    public final Object __insertAdapterOfProjectItem;
    public final Object __deleteAdapterOfProjectItem;
    public final Object __updateAdapterOfProjectItem;
    public final Object _updateStateStatement;
    public final Object _updateTitleStatement;
    public final Object _deleteByStateStatement;

    /**
     * Delete adapter 0 deletes by id, and update adapter 1 rewrites a whole row. Statements 0, 1
     * and 2 set state and trackCount, set the title, and delete by state.
     */
    public ProjectItemDao(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertAdapterOfProjectItem = new ProjectItemInsertAdapter(roomDatabase);
        this.__deleteAdapterOfProjectItem = new ProjectItemDeleteOrUpdateAdapter(roomDatabase, 0);
        this.__updateAdapterOfProjectItem = new ProjectItemDeleteOrUpdateAdapter(roomDatabase, 1);
        this._updateStateStatement = new ProjectItemUpdateStatement(roomDatabase, 0);
        this._updateTitleStatement = new ProjectItemUpdateStatement(roomDatabase, 1);
        this._deleteByStateStatement = new ProjectItemUpdateStatement(roomDatabase, 2);
    }

    /**
     * The insert is INSERT OR REPLACE, so an item with an existing id replaces that row; the
     * returned row id is ignored.
     */
    public final void insert(ProjectItem projectItem) {
        ((RoomDatabase) this.__db).assertNotSuspendingTransaction();
        ((RoomDatabase) this.__db).beginTransaction();
        try {
            ((EntityInsertionAdapter) this.__insertAdapterOfProjectItem).insertAndReturnId(projectItem);
            ((RoomDatabase) this.__db).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) this.__db).endTransaction();
        }
    }

    public final void updateState(int trackCount, String id) {
        ((RoomDatabase) this.__db).assertNotSuspendingTransaction();
        // The statement is acquired here and released in finally after the transaction ends, so it
        // goes back for reuse even when the update throws; updateTitle and deleteByState follow
        // the same pattern.
        SupportSQLiteStatement statement = ((SharedSQLiteStatement) this._updateStateStatement).acquire();
        // State is always set to 1, and the first argument goes into trackCount: updateState(4,
        // "p1") runs SET state = 1, trackCount = 4 WHERE id = 'p1'. A null id binds NULL, and
        // since id = NULL is never true in SQL, no row changes.
        statement.bindLong(1, 1);
        statement.bindLong(2, trackCount);
        if (id == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, id);
        }
        ((RoomDatabase) this.__db).beginTransaction();
        try {
            statement.executeUpdateDelete();
            ((RoomDatabase) this.__db).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) this.__db).endTransaction();
            ((SharedSQLiteStatement) this._updateStateStatement).release(statement);
        }
    }

    /**
     * Newest edit comes first. The LiveData reruns ProjectItemQuery off the main thread whenever
     * Room marks ProjectItem as changed.
     */
    public final LiveData getProjectsSortedByDate() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ProjectItem ORDER BY edit_date DESC", 0);
        return ((RoomDatabase) this.__db).getInvalidationTracker().createLiveData(new String[]{"ProjectItem"}, false, new ProjectItemQuery(this, query));
    }

    /**
     * Each item is deleted by id inside one transaction, so a failure leaves none deleted; ids
     * with no row are passed over.
     */
    public final void deleteProjects(List items) {
        ((RoomDatabase) this.__db).assertNotSuspendingTransaction();
        ((RoomDatabase) this.__db).beginTransaction();
        try {
            ((EntityDeletionOrUpdateAdapter) this.__deleteAdapterOfProjectItem).handleMultiple(items);
            ((RoomDatabase) this.__db).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) this.__db).endTransaction();
        }
    }

    /**
     * Only rows whose id already exists change; items with no matching row are not inserted.
     */
    public final void updateProjects(List items) {
        ((RoomDatabase) this.__db).assertNotSuspendingTransaction();
        ((RoomDatabase) this.__db).beginTransaction();
        try {
            ((EntityDeletionOrUpdateAdapter) this.__updateAdapterOfProjectItem).handleMultiple(items);
            ((RoomDatabase) this.__db).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) this.__db).endTransaction();
        }
    }

    /**
     * Changes only the title of the row with this id.
     */
    public final void updateTitle(String title, String id) {
        ((RoomDatabase) this.__db).assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = ((SharedSQLiteStatement) this._updateTitleStatement).acquire();
        statement.bindString(1, title);
        statement.bindString(2, id);
        ((RoomDatabase) this.__db).beginTransaction();
        try {
            statement.executeUpdateDelete();
            ((RoomDatabase) this.__db).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) this.__db).endTransaction();
            ((SharedSQLiteStatement) this._updateTitleStatement).release(statement);
        }
    }

    /**
     * Removes every row whose state equals the argument, whatever its id.
     */
    public final void deleteByState(int state) {
        ((RoomDatabase) this.__db).assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = ((SharedSQLiteStatement) this._deleteByStateStatement).acquire();
        statement.bindLong(1, state);
        ((RoomDatabase) this.__db).beginTransaction();
        try {
            statement.executeUpdateDelete();
            ((RoomDatabase) this.__db).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) this.__db).endTransaction();
            ((SharedSQLiteStatement) this._deleteByStateStatement).release(statement);
        }
    }
}
