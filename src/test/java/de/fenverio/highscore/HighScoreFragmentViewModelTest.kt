/*
 * Tests HighScoreFragmentViewModel against an in-memory Room database with three games: German 30
 * points, English 20 and English -5. Each test changes a filter or the order through the view
 * model's properties, then calls points(). That waits for the queries and reads the points from
 * vm.data. The expected lists show how language, letter count and order change the result, and
 * what clearHighScores removes.
 */
package de.fenverio.highscore

import android.os.Looper
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import de.fenverio.wordmix.data.highscore.HighScore
import de.fenverio.wordmix.data.highscore.HighScoreDB
import de.fenverio.wordmix.language.LanguageTypes
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HighScoreFragmentViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var db: HighScoreDB
    private lateinit var vm: HighScoreFragmentViewModel

    /**
     * The found letters are always one less than the total. For example, 10 letters becomes 9 of
     * 10.
     */
    private fun game(lang: LanguageTypes, points: Int, words: Int, letters: Int, time: Int) =
        HighScore(0, lang.id, points, words, letters - 1, letters, time, "best", 5, "longest", 4)

    @Before
    fun setUp() {
        // Each test gets a fresh in-memory database, which tearDown closes.
        db = Room.inMemoryDatabaseBuilder(app, HighScoreDB::class.java).build()
        runBlocking {
            db.highScoreDao().addHighScores(listOf(
                game(LanguageTypes.GERMAN, 30, 3, 10, 200),
                game(LanguageTypes.ENGLISH, 20, 6, 12, 100),
                game(LanguageTypes.ENGLISH, -5, 1, 10, 50),
            ))
        }
        // Built after the insert, so its first query already sees all three games.
        vm = HighScoreFragmentViewModel(app, db.highScoreDao())
    }

    @After
    fun tearDown() = db.close()

    /** Waits for the queries, which Room runs off the main thread, and the posted results. */
    private fun points(): List<Int> {
        // 150 rounds of 20 ms, about 3 seconds, leave time for the background query and the posted
        // value.
        repeat(150) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        // Throws if no value has been posted yet.
        return vm.data.value!!.data.map { it.points }
    }

    @Test
    fun allLanguagesListsEveryGameOnFirstOpen() {
        vm.filterLanguage = LanguageTypes.ALL
        assertEquals(listOf(30, 20, -5), points())
        // null stands for no letter filter, followed by the letter counts present: 10 and 12.
        assertEquals(listOf(null, 10, 12), vm.letterFilterChoices.value!!.values)
    }

    @Test
    fun gamesWithoutDictionaryLoadOnFirstOpen() {
        runBlocking { db.highScoreDao().addHighScore(game(LanguageTypes.UNDEFINED, 7, 2, 9, 60)) }
        // UNDEFINED is also the view model's initial filter
        vm.filterLanguage = LanguageTypes.UNDEFINED
        // Only the game with no dictionary matches; the others are filtered out.
        assertEquals(listOf(7), points())
    }

    @Test
    fun filtersAndSortsChangeTheList() {
        vm.filterLanguage = LanguageTypes.ENGLISH
        assertEquals(listOf(20, -5), points())
        vm.filterNumberOfLetters = 10
        // Only the 10-letter English game is left, the one with -5 points.
        assertEquals(listOf(-5), points())
        vm.filterNumberOfLetters = null
        // Lets this change settle before the next one, so the following assertion sees only the
        // final state.
        points()
        vm.filterLanguage = LanguageTypes.ALL
        points()
        vm.orderBy = OrderBy.NUMBER_OF_WORDS
        // Games with 6, 3 and 1 words give 20, 30 and -5.
        assertEquals(listOf(20, 30, -5), points())
        // by time, fastest first, games with negative points left out
        vm.orderBy = OrderBy.ELAPSED_TIME
        // The 50-second game would lead, but its -5 points keep it out; then 100 s comes before
        // 200 s.
        assertEquals(listOf(20, 30), points())
    }

    @Test
    fun clearEmptiesTheFilteredLanguageOnly() {
        vm.filterLanguage = LanguageTypes.ENGLISH
        points()
        // Clears while the filter is ENGLISH, so the German game survives.
        vm.clearHighScores()
        assertEquals(emptyList<Int>(), points())
        vm.filterLanguage = LanguageTypes.ALL
        // Only the German game's 30 points remain.
        assertEquals(listOf(30), points())
        vm.clearHighScores()
        // With ALL selected, the clear removes the rest.
        assertEquals(emptyList<Int>(), points())
    }
}
