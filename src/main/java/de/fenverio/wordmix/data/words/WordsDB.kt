package de.fenverio.wordmix.data.words

import androidx.room.Database
import androidx.room.RoomDatabase
import javax.inject.Singleton

/**
 * Raise the version whenever Word's columns change.
 */
@Database(entities = [Word::class], version = 1)
@Singleton
abstract class WordsDB: RoomDatabase() {
    abstract fun wordsDao(): WordsDao
}
