/*
 * A Hilt module that provides one app-wide StatsDB, stored in stats.db, along with its StatsDao.
 */
package de.fenverio.wordmix.data.stats

import android.app.Application
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class StatsDBModule {
    @Provides
    @Singleton
    fun provideStatsDB(app: Application): StatsDB {
        // Without a matching migration, a schema version change drops all stored stats instead of
        // failing.
        return Room.databaseBuilder(
            app,
            StatsDB::class.java,
            "stats.db"
        )
            .fallbackToDestructiveMigration()
            .build()
    }

    @Provides
    @Singleton
    fun provideStatsDao(db: StatsDB): StatsDao {
        return db.statsDao()
    }
}
