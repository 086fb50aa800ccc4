/*
 * Opens the possible-words screen from a tile set, the way the game's menu does, and reads the
 * words its list shows. A word list is awaited from PossibleWordsViewModel, because filtering does
 * not finish inside the click. Tapping a tile in the grid changes its state, first to disabled and
 * then to mandatory, and each tap produces a new list. The English results are compared with a
 * plain filter over the full copied word list. The Maths results are checked again by
 * MathDictionary.
 */
package de.fenverio.wordmix.possiblewords

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ListView
import androidx.lifecycle.ViewModelProvider
import de.fenverio.wordmix.app.NavigationImpl
import de.fenverio.wordmix.dictionary.DBDictionary
import de.fenverio.wordmix.dictionary.FixedListDictionary
import de.fenverio.wordmix.dictionary.WordStatus
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.from
import de.fenverio.wordmix.mathdict.MathDictionary
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.PossibleWord
import de.fenverio.wordmix.solver.possiblewordfilter.LetterState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PossibleWordsActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /** Opens the screen as the game's menu does, through Navigation.possibleWordsIntent. */
    private fun open(language: Language, vararg faces: String): PossibleWordsActivity {
        // The pool's dictionary is an empty FixedListDictionary; only the faces and the language
        // reach the screen.
        val letters = LetterPool(faces.size, FixedListDictionary(language))
        faces.forEachIndexed { i, f -> letters[i].scramble(arrayOf(f)) }
        val intent = NavigationImpl(app).possibleWordsIntent(letters, language)
        return Robolectric.buildActivity(PossibleWordsActivity::class.java, intent).setup().get()
    }

    /** Waits for a word list other than [old] and returns the words the list view shows. */
    private fun PossibleWordsActivity.listed(old: List<PossibleWord>? = null): Set<String> {
        // The same ViewModelProvider call returns the activity's own instance, so its
        // possibleWords is the list the screen displays.
        val words = ViewModelProvider(this)[PossibleWordsViewModel::class.java].possibleWords
        val end = System.currentTimeMillis() + 15_000
        // The loop waits on identity with ===, so a new list equal to the old one still counts as
        // a change. It gives up after 15 s with "no word list".
        while (words.value == null || words.value === old) {
            check(System.currentTimeMillis() < end) { "no word list" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val list = findViewById<ListView>(R.id.listView)
        // Items are compared as text, so the result holds the words as the adapter renders them.
        return (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }.toSet()
    }

    /**
     * A fresh item view is passed so that the adapter's own click handling runs with the right
     * position and id.
     */
    private fun AdapterView<*>.tap(position: Int) =
        performItemClick(adapter.getView(position, null, this), position, adapter.getItemId(position))

    @Test
    fun englishTilesListTheDictionarysWordsAndTileTapsChangeTheList() {
        val english = Language.from(LanguageTypes.ENGLISH, setOf())
        val dictionary = english.getDictionary(app) as DBDictionary
        // The English dictionary must be copied from assets before it can be opened.
        runBlocking { dictionary.copy {} }
        assertTrue(dictionary.open(null))
        // Every word of the dictionary, read while it is open.
        val words = dictionary.toList()
        dictionary.close()
        val tiles = "CATSERD"
        // the word list's words of three letters or more that the tiles spell
        fun spelled(tiles: String, mandatory: Char? = null) = words.filter { w ->
            w.length > 2 && (mandatory == null || mandatory in w) && tiles.toMutableList().let { t -> w.all { t.remove(it) } }
        }.toSet()

        val a = open(english, *tiles.map { it.toString() }.toTypedArray())
        val all = a.listed()
        assertTrue(all.containsAll(setOf("DARES", "STARE", "TRADE")))
        assertEquals(spelled(tiles), all)

        val grid = a.findViewById<GridView>(R.id.lettersGrid)
        // single() fails unless exactly one tile shows S.
        val s = (0 until grid.count).single { (grid.adapter.getItem(it) as LetterState).letter.currentLetter == "S" }
        val model = ViewModelProvider(a)[PossibleWordsViewModel::class.java]
        // Robolectric's ShadowFilter filters synchronously, so the old list is taken before the tap
        var old = model.possibleWords.value
        // The first tap disables S, so only words spelled from CATERD remain.
        grid.tap(s) // disabled
        assertEquals(spelled("CATERD"), a.listed(old))
        old = model.possibleWords.value
        // The second tap makes S mandatory, so every listed word must contain S.
        grid.tap(s) // mandatory
        assertEquals(spelled(tiles, 'S'), a.listed(old))

        val list = a.findViewById<ListView>(R.id.listView)
        list.tap(0)
        val view = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // Tapping a word opens the web page for it, built from the word as listed.
        assertEquals("http://thefreedictionary.com/${list.adapter.getItem(0)}", view.dataString)
    }

    @Test
    fun mathsTilesListValidEquations() {
        val maths = Language.from(LanguageTypes.MATHS, setOf())
        val equations = open(maths, "1", "+", "1", "=", "2").listed()
        // The list may use only some of the tiles, as 1=1 does, and the sides may appear in either
        // order.
        assertTrue(equations.toString(), equations.containsAll(setOf("1+1=2", "2=1+1", "1=1")))
        val check = MathDictionary(maths)
        // Every listed equation must also pass MathDictionary, so the screen lists nothing
        // invalid.
        runBlocking { equations.forEach { assertEquals(it, WordStatus.WORD_IS_VALID, check.checkWord(it)) } }
    }
}
