/*
 * Room database that holds only the customwords table and hands out its DAO through customWordDao.
 */
package de.fenverio.wordmix.customdict.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(version = 1, entities = [CustomWord::class])
abstract class CustomDictionaryDB : RoomDatabase() {
    abstract fun customWordDao(): CustomWordDao
}
