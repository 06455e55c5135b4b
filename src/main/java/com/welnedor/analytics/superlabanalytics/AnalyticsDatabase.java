/*
 * Declares an abstract Room database, schema version 1 with schema export off, whose only entity
 * and type-converter class is DensityUtils.
 */
package com.welnedor.analytics.superlabanalytics;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import v4.DensityUtils;

@TypeConverters({DensityUtils.class})
@Database(entities = {DensityUtils.class}, version = 1, exportSchema = false)
public abstract class AnalyticsDatabase extends RoomDatabase {
}
