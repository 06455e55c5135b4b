/*
 * Binds a ProjectItem into either a delete-by-id statement or a full-row update statement, chosen
 * by the variant given at construction. Room takes the SQL from createQuery and calls bind for
 * each item, so the indexes in bindItem have to match the placeholders in createQuery.
 */
package app.project;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ProjectItemDeleteOrUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    // 0 deletes by id, any other value updates the whole row
    public final int variant;

    public ProjectItemDeleteOrUpdateAdapter(RoomDatabase roomDatabase, int variant) {
        super(roomDatabase);
        this.variant = variant;
    }

    /**
     * The delete form binds only placeholder 1. The update form binds all eight columns in table
     * order, then binds the id again at 9 for the WHERE clause, so the row is found and rewritten
     * with the same id.
     */
    public final void bindItem(SupportSQLiteStatement statement, ProjectItem projectItem) {
        switch (this.variant) {
            case 0: {
                String id = projectItem.id;
                if (id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, id);
                }
                return;
            }
            default: {
                String id = projectItem.id;
                // Null strings are bound as SQL NULL; every column is NOT NULL, so such an update
                // fails and OR ABORT undoes that statement.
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
                statement.bindLong(6, projectItem.createDate);
                statement.bindLong(7, projectItem.editDate);
                String tags = projectItem.tags;
                if (tags == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, tags);
                }
                String whereId = projectItem.id;
                if (whereId == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, whereId);
                }
                return;
            }
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        // Both branches do the same; an entity that is not a ProjectItem throws ClassCastException
        // at the cast.
        switch (this.variant) {
            case 0:
                bindItem(statement, (ProjectItem) entity);
                return;
            default:
                bindItem(statement, (ProjectItem) entity);
                return;
        }
    }

    @Override
    public final String createQuery() {
        switch (this.variant) {
            case 0:
                return "DELETE FROM `ProjectItem` WHERE `id` = ?";
            default:
                // The SET column order is the order of indexes 1 to 8 in bindItem.
                return "UPDATE OR ABORT `ProjectItem` SET `id` = ?,`state` = ?,`title` = ?,`taskId` = ?,`trackCount` = ?,`create_date` = ?,`edit_date` = ?,`tags` = ? WHERE `id` = ?";
        }
    }
}
