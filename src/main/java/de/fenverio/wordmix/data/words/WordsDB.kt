/*
 * Room database holding the Word table at schema version 2; it exposes the DAO and the
 * hand-written step that upgrades a version 1 file.
 */
package de.fenverio.wordmix.data.words

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import javax.inject.Singleton

@Database(entities = [Word::class], version = 2)
@Singleton
abstract class WordsDB: RoomDatabase() {
    abstract fun wordsDao(): WordsDao

    companion object {
        /** Version 2 keys a word by spelling and language; the stored words are copied over. */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE `Word_new` (`word` TEXT NOT NULL COLLATE NOCASE, `language` INTEGER NOT NULL, `points` INTEGER NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`word`, `language`))")
                // Rows are copied into the new table before the old one is dropped, so the stored
                // words survive; the rename then gives the new table the name the entity expects.
                db.execSQL("INSERT INTO `Word_new` SELECT `word`, `language`, `points`, `count` FROM `Word`")
                db.execSQL("DROP TABLE `Word`")
                db.execSQL("ALTER TABLE `Word_new` RENAME TO `Word`")
            }
        }
    }
}
