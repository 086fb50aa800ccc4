/*
 * Dagger module that builds the custom word database once in singleton scope, under the file name
 * custom.db, and provides its DAO.
 */
package de.fenverio.wordmix.customdict.db

import android.app.Application
import androidx.room.Room
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class CustomDictionaryDBModule {
    @Singleton
    @Provides
    fun provideCustomDictionaryDB(app: Application): CustomDictionaryDB {
        return Room.databaseBuilder(app, CustomDictionaryDB::class.java, "custom.db")
            .build()
    }

    /**
     * This provider is unscoped, but each DAO it returns comes from the single database instance.
     */
    @Provides
    fun provideCustomWordDao(db: CustomDictionaryDB): CustomWordDao {
        return db.customWordDao()
    }
}
