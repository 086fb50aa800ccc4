/*
 * Checks WordListActivity against a words database written with raw SQLite, then opened by the
 * app. The activity lists only the chosen language's words, updates its title with the count,
 * re-sorts on each spinner choice, and opens a dictionary link for the clicked word.
 */
package de.fenverio.wordmix.wordlist

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.widget.AdapterView
import de.fenverio.wordmix.R
import de.fenverio.wordmix.language.LanguageTypes
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WordListActivityTest {

    @Test
    fun showsThePlayedWordsInEachSortAndOpensTheirUrl() {
        val app = RuntimeEnvironment.getApplication()
        // the words as the previous version of the app stored them, keyed by spelling alone
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("words.db").apply { parentFile!!.mkdirs() }, null).apply {
            execSQL("CREATE TABLE Word (word TEXT NOT NULL COLLATE NOCASE, language INTEGER NOT NULL, points INTEGER NOT NULL, count INTEGER NOT NULL, PRIMARY KEY(word))")
            // Three English rows and one German row; the German row must not be listed.
            execSQL("INSERT INTO Word VALUES ('HOUSE', 1, 8, 1), ('AT', 1, 2, 5), ('ZOO', 1, 12, 2), ('HAUS', 2, 7, 1)")
            version = 1
        }.close()
        val intent = Intent(app, WordListActivity::class.java).putExtra("language", LanguageTypes.ENGLISH)
        val activity = Robolectric.buildActivity(WordListActivity::class.java, intent).setup().get()

        // the words are loaded in the background: waits up to 2 s for the expected list
        fun shown(expected: List<String>): List<String> {
            // Polls up to 200 times at 10 ms intervals and returns the last list seen, so a
            // mismatch shows the actual list in the failure.
            var words = emptyList<String>()
            for (i in 0 until 200) {
                shadowOf(Looper.getMainLooper()).idle()
                words = (0 until activity.adapter.count).map { activity.adapter.getItem(it)!!.word }
                if (words == expected) break
                Thread.sleep(10)
            }
            return words
        }
        // The first list is in alphabetical order.
        assertEquals(listOf("AT", "HOUSE", "ZOO"), shown(listOf("AT", "HOUSE", "ZOO")))
        assertEquals("Words (3)", activity.title)

        val sortBy = activity.findViewById<AdapterView<*>>(R.id.sortBy)
        // Built from the rows: by points ZOO 12, HOUSE 8, AT 2; by length HOUSE 5, ZOO 3, AT 2; by
        // count AT 5, ZOO 2, HOUSE 1.
        val expected = listOf(listOf("ZOO", "HOUSE", "AT"), listOf("HOUSE", "ZOO", "AT"), listOf("AT", "ZOO", "HOUSE"))
        expected.forEachIndexed { i, words ->
            sortBy.onItemSelectedListener!!.onItemSelected(sortBy, null, i + 1, 0)
            assertEquals(words, shown(words))
        }

        // After the last sort AT is at the top, so item 0 opens AT's link.
        shadowOf(activity.listView).performItemClick(0)
        assertEquals("http://thefreedictionary.com/AT", shadowOf(activity).nextStartedActivity.dataString)
    }
}
