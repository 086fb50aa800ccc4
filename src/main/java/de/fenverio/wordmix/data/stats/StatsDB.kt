/*
 * A Room database at schema version 1, holding the PlayerStats table and exposing StatsDao.
 */
package de.fenverio.wordmix.data.stats

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [
        PlayerStats::class
    ],
    version = 1,
    exportSchema = false
)
abstract class StatsDB: RoomDatabase() {
    abstract fun statsDao(): StatsDao
}
