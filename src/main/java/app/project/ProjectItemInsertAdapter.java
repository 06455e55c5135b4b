/*
 * Supplies the insert SQL for ProjectItem and binds one item's eight columns to it in table order;
 * Room's insertion adapter pairs the two for each insert. Because of OR REPLACE, an item whose id
 * already exists overwrites the old row.
 */
package app.project;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ProjectItemInsertAdapter extends EntityInsertionAdapter {
    public ProjectItemInsertAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `ProjectItem` (`id`,`state`,`title`,`taskId`,`trackCount`,`create_date`,`edit_date`,`tags`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        ProjectItem projectItem = (ProjectItem) entity;
        String id = projectItem.id;
        // A null string field is bound as NULL, which the table's NOT NULL columns do not accept.
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, id);
        }
        statement.bindLong(2, projectItem.state);
        String title = projectItem.title;
        if (title == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, title);
        }
        String taskId = projectItem.taskId;
        if (taskId == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, taskId);
        }
        statement.bindLong(5, projectItem.trackCount);
        // Dates are stored as the long values the item holds, with no conversion.
        statement.bindLong(6, projectItem.createDate);
        statement.bindLong(7, projectItem.editDate);
        String tags = projectItem.tags;
        if (tags == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, tags);
        }
    }
}
