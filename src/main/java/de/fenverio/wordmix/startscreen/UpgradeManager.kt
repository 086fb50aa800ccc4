package de.fenverio.wordmix.startscreen

import android.content.Context
import android.util.Log
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageType

class UpgradeManager(private val context: Context) {

    fun onUpgrade(oldVersion: Int, newVersion: Int) {
        if (oldVersion != newVersion)
            Log.w("UpgradeManager", "Upgrading from $oldVersion to $newVersion")

        // A jump from below 51, or any downgrade, wipes the whole cache directory and returns
        // before any per-language removal.
        if (oldVersion < 51 || newVersion < oldVersion) {
            // upgrading from versions before 51 or downgrading: delete all cached files
            for (file in context.cacheDir.listFiles().orEmpty()) {
                file.delete()
                Log.w("UpgradeManager", "Removed cached file: ${file.name}")
            }
            return
        }

        // The checks are independent. For example, oldVersion 100 removes both the German
        // dictionary and the English dictionary, while oldVersion 130 removes only the English
        // one.
        if (oldVersion < 118) {
            removeDatabase(LanguageType.GERMAN)
        }

        if (oldVersion < 152) {
            removeDatabase(LanguageType.ENGLISH)
        }
    }

    private fun removeDatabase(type: LanguageType) {
        Language.from(type).getDictionary(context).delete()
    }

}
