/*
 * Gives the SQL for three shared ProjectItem statements, picked by variant: 0 sets state and
 * trackCount, 1 sets the title, and any other value deletes by state. The DAO binds placeholders
 * in the order they appear here.
 */
package app.project;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ProjectItemUpdateStatement extends SharedSQLiteStatement {
    public final int variant;

    public ProjectItemUpdateStatement(RoomDatabase roomDatabase, int variant) {
        super(roomDatabase);
        this.variant = variant;
    }

    @Override
    public final String createQuery() {
        switch (this.variant) {
            case 0:
                return "UPDATE ProjectItem SET state = ?, trackCount = ? WHERE id = ?";
            case 1:
                return "UPDATE ProjectItem SET title = ? WHERE id = ?";
            default:
                return "DELETE FROM ProjectItem WHERE state = ?";
        }
    }
}
