/*
 * Dagger module that builds the single words.db database with the 1-to-2 migration, lets Room
 * recreate it empty when no migration path exists, and hands out its DAO.
 */
package de.fenverio.wordmix.data.words

import android.app.Application
import androidx.room.Room
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class WordsDBModule {

    @Singleton
    @Provides
    fun provideWordsDB(app: Application): WordsDB =
        Room.databaseBuilder(
            app,
            WordsDB::class.java,
            "words.db"
        ).addMigrations(WordsDB.MIGRATION_1_2).fallbackToDestructiveMigration().build()


    @Provides
    fun provideWordsDao(db: WordsDB): WordsDao = db.wordsDao()

}
