/*
 * Room database with ProjectItem as its one entity, at schema version 1, exposing a DAO for it.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.draft.bean;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.project.ProjectItem;
import app.project.ProjectItemDao;

@Database(entities = {ProjectItem.class}, version = 1)
public abstract class ProjectDatabase extends RoomDatabase {
    public abstract ProjectItemDao projectDao();
}
