/*
 * Opens the language picker over a plain AppCompat activity whose stored language is English. It
 * checks that the stored language is the checked row. Clicking another row must then both report
 * that language to the callback and write its id to AppPreferences.
 */
package de.fenverio.wordmix.language

import android.app.Application
import android.os.Looper
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import de.fenverio.wordmix.data.preferences.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LanguageSelectDialogTest {

    @Test
    fun choosingALanguageStoresItAndReportsIt() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The dialog is built with the app's theme applied to this activity.
        activity.setTheme(de.fenverio.wordmix.R.style.Theme_WordMix)
        val prefs = AppPreferences(RuntimeEnvironment.getApplication()).apply { language = LanguageTypes.ENGLISH.id }
        var chosen: LanguageTypes? = null

        val dialog = Language.showSelectDialog(activity, prefs) { chosen = it } as AlertDialog
        val list: ListView = dialog.listView
        val languages = LanguageTypes.getTypesForSelection(activity)
        // Rows follow the order of getTypesForSelection, so the checked index must be English's
        // index in that list.
        assertEquals(languages.indexOf(LanguageTypes.ENGLISH), list.checkedItemPosition)

        val german = languages.indexOf(LanguageTypes.GERMAN)
        shadowOf(list).performItemClick(german)
        // The click's effects are checked only after the main looper has run its queued work.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LanguageTypes.GERMAN, chosen)
        assertEquals(LanguageTypes.GERMAN.id, prefs.language)
    }
}
