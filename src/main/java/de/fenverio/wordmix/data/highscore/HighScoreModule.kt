/*
 * Dagger module that builds the high score database once in singleton scope, under the file name
 * highscores.db, and provides its DAO.
 */
package de.fenverio.wordmix.data.highscore

import android.app.Application
import androidx.room.Room
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class HighScoreModule {
    @Singleton
    @Provides
    fun provideHighScoreDB(app: Application): HighScoreDB {
        return Room.databaseBuilder(app, HighScoreDB::class.java, "highscores.db").build()
    }

    /**
     * This provider is unscoped, but each DAO it returns comes from the single database.
     */
    @Provides
    fun provideHighScoreDao(db: HighScoreDB): HighScoreDao {
        return db.highScoreDao()
    }
}
