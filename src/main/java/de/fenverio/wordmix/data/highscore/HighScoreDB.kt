/*
 * Room database for the HighScore table at schema version 4, with its DAO from highScoreDao.
 */
package de.fenverio.wordmix.data.highscore

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [HighScore::class], version = 4)
abstract class HighScoreDB : RoomDatabase() {
    abstract fun highScoreDao(): HighScoreDao
}
