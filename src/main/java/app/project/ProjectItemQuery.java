/*
 * Turns the rows of a held Room query into ProjectItem objects. getProjectsSortedByDate hands it
 * to a LiveData, which calls it again each time the table changes. The same query object is reused
 * across those calls until this Callable is finalized.
 */
package app.project;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import v4.DensityUtils;

public final class ProjectItemQuery implements Callable {
    public final ProjectItemDao dao;
    public final RoomSQLiteQuery _statement;

    public ProjectItemQuery(ProjectItemDao dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this._statement = statement;
    }

    @Override
    public List<ProjectItem> call() throws Exception {
        ArrayList<ProjectItem> list;
        // Runs with no cancellation signal and without first copying the cursor into memory.
        Cursor cursor = DBUtil.query((RoomDatabase) this.dao.__db, this._statement, false, null);
        try {
            // Indexes are looked up by name once per call; a column missing from the result throws
            // before any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int taskIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "taskId");
            int trackCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trackCount");
            int createDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "create_date");
            int editDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "edit_date");
            int tagsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tags");
            // The list is sized to the row count, so it holds every row without growing.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ProjectItem projectItem = new ProjectItem();
                // Placeholder values, each replaced below by the column value.
                projectItem.id = "";
                projectItem.title = "";
                projectItem.taskId = "";
                projectItem.tags = "";
                String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                DensityUtils.checkNotNullParameter(id, "<set-?>");
                projectItem.id = id;
                projectItem.state = cursor.getInt(stateIndex);
                String title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                DensityUtils.checkNotNullParameter(title, "<set-?>");
                projectItem.title = title;
                String taskId = cursor.isNull(taskIdIndex) ? null : cursor.getString(taskIdIndex);
                DensityUtils.checkNotNullParameter(taskId, "<set-?>");
                projectItem.taskId = taskId;
                // extraValue and secondExtraValue are not read from the row, so they stay 0.
                projectItem.trackCount = cursor.getInt(trackCountIndex);
                projectItem.createDate = cursor.getLong(createDateIndex);
                projectItem.editDate = cursor.getLong(editDateIndex);
                String tags = cursor.isNull(tagsIndex) ? null : cursor.getString(tagsIndex);
                DensityUtils.checkNotNullParameter(tags, "<set-?>");
                projectItem.tags = tags;
                list.add(projectItem);
            }
        } finally {
            // The cursor is closed even when mapping a row throws.
            cursor.close();
        }
        return list;
    }

    @Override
    public final void finalize() {
        this._statement.release();
    }
}
