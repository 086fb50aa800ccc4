/*
 * Tests that the word list view model keeps only the chosen language's words and sorts them in
 * each order, with ties broken alphabetically. It uses an in-memory word list in place of the
 * database.
 */
package de.fenverio.wordmix.wordlist

import de.fenverio.wordmix.data.words.Word
import de.fenverio.wordmix.data.words.WordsDao
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.wordlist.WordListActivity.OrderBy
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// In the sandbox: Android classes loaded outside it break the Robolectric tests after it.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WordListViewModelTest {

    /**
     * BEE and ZOO both have length 3 and share a last value of 2, so the length and played orders
     * only pass with the alphabetical tie-break. HAUS is German and must not appear in English
     * lists.
     */
    private val words = listOf(
        Word("HOUSE", LanguageTypes.ENGLISH.id, 8, 1),
        Word("AT", LanguageTypes.ENGLISH.id, 2, 5),
        Word("ZOO", LanguageTypes.ENGLISH.id, 12, 2),
        Word("BEE", LanguageTypes.ENGLISH.id, 5, 2),
        Word("HAUS", LanguageTypes.GERMAN.id, 7, 1),
    )

    /**
     * getWords filters by language id, while getAllWordsExceptMaths returns all five words.
     */
    private val dao = object : WordsDao {
        override suspend fun getWords(language: Int) = words.filter { it.language == language }
        override suspend fun getAllWordsExceptMaths() = words
        override suspend fun getWord(word: String, language: Int) = null
        override suspend fun exists(word: String, language: Int) = false
        override suspend fun addWord(vararg words: Word) {}
    }

    /**
     * Sets language and order before taking the first emission of data, so the returned names
     * reflect both settings.
     */
    private fun listed(orderBy: OrderBy, language: LanguageTypes = LanguageTypes.ENGLISH) = runBlocking {
        val viewModel = WordListViewModel(dao)
        viewModel.language.value = language
        viewModel.orderBy.value = orderBy
        viewModel.data.first().words.map { it.word }
    }

    @Test
    fun wordsOfTheLanguageInEachSortTiesAlphabetical() {
        assertEquals(listOf("AT", "BEE", "HOUSE", "ZOO"), listed(OrderBy.ORDER_BY_ALPHABETICAL))
        assertEquals(listOf("ZOO", "HOUSE", "BEE", "AT"), listed(OrderBy.ORDER_BY_POINTS))
        assertEquals(listOf("HOUSE", "BEE", "ZOO", "AT"), listed(OrderBy.ORDER_BY_LENGTH))
        assertEquals(listOf("AT", "BEE", "ZOO", "HOUSE"), listed(OrderBy.ORDER_BY_PLAYED))
        // ALL yields every fixture word, including HAUS.
        assertEquals(5, listed(OrderBy.ORDER_BY_ALPHABETICAL, LanguageTypes.ALL).size)
    }
}
