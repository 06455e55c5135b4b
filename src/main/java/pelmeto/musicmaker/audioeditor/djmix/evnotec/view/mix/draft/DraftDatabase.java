/*
 * Declares a Room database whose single table maps DraftEntity, at schema version 1, without
 * exporting the schema.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.draft;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import q5.DraftEntity;

@Database(entities = {DraftEntity.class}, version = 1, exportSchema = false)
public abstract class DraftDatabase extends RoomDatabase {

}
