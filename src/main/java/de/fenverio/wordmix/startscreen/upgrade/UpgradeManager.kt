/*
 * Runs one-off data cleanup when the app's version code changes. If the old version is below 51,
 * or the app is being downgraded, it wipes the cache directory and stops there. Otherwise it
 * deletes old dictionary databases for some versions and then runs the legacy migration, in that
 * order.
 */
package de.fenverio.wordmix.startscreen.upgrade

import android.app.Application
import android.util.Log
import de.fenverio.wordmix.data.legacy.LegacyMigration
import de.fenverio.wordmix.dictionary.DBDictionary
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.from

class UpgradeManager(
    private val context: Application,
    private val legacyMigration: LegacyMigration
) {
    /**
     * The language is built with an empty set. Only a dictionary that is a DBDictionary gets
     * deleted; any other kind is left as it is.
     */
    private fun removeDatabase(type: LanguageTypes) {
        val dictionary = Language.from(type, emptySet()).getDictionary(context)
        (dictionary as? DBDictionary)?.apply {
            delete()
        }
    }

    fun onUpgrade(oldVersion: Int, newVersion: Int) {
        Log.w(TAG, "Running upgrade from $oldVersion to $newVersion")

        // If we are coming from a version less than 51
        // or if we are downgrading, delete all cache files here
        if (oldVersion < 51 || newVersion < oldVersion) {
            // listFiles can return null, and orEmpty turns that into no work. Only direct entries
            // of cacheDir are removed, and the result of each delete is not checked.
            context.cacheDir.listFiles().orEmpty().forEach {
                it.delete()
                Log.w(TAG, "Removed cached file: ${it.name}")
            }
            // Returning here skips the database removal and the migration below.
            return
        }

        // These checks add up. For example, oldVersion 100 removes the German and English
        // databases and also runs the migration.
        if (oldVersion < 118) {
            /* Remove old database */
            removeDatabase(LanguageTypes.GERMAN)
        }

        if (oldVersion < 152) {
            /* Remove old database */
            removeDatabase(LanguageTypes.ENGLISH)
        }

        // Version 168 gets the migration as well, even though it is not below 155.
        if (oldVersion < 155 || oldVersion == 168) {
            legacyMigration.migrateFrom154()
        }
    }

    companion object {
        private const val TAG = "UpgradeManager"
    }
}
