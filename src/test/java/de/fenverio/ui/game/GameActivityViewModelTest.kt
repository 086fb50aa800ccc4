/*
 * Tests GameActivityViewModel without an activity. The view model is built by hand on in-memory
 * Room databases and the test's preferences, and it loads the English word list itself. dictionary
 * waits for that load, and linked lays tiles into a row on a Board, then checks and scores the
 * words. Each test then calls the view model and reads back its databases or the word statuses.
 * The databases live in memory and JUnit makes a new instance for each test, so no test sees
 * another test's rows.
 */
package de.fenverio.ui.game

import android.app.Application
import android.os.Looper
import androidx.preference.PreferenceManager
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import de.fenverio.wordmix.analytics.FirebaseAnalyticsWrapper
import de.fenverio.wordmix.billing.PremiumManagerImpl
import de.fenverio.wordmix.customdict.db.CustomDictionaryDB
import de.fenverio.wordmix.data.highscore.HighScoreDB
import de.fenverio.wordmix.data.preferences.AppPreferences
import de.fenverio.wordmix.data.words.WordsDB
import de.fenverio.wordmix.dictionary.Dictionary
import de.fenverio.wordmix.dictionary.WordStatus
import de.fenverio.wordmix.extensions.checkWord
import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.model.Board
import de.fenverio.wordmix.model.LetterGroup
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.Point
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The game's rules through its view model, with the English word list of the assets. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class GameActivityViewModelTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * The language and letters preferences are written here, before vm below is built, because
     * properties initialize in order.
     */
    private val prefs = AppPreferences(app).also {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("dict_language", LanguageTypes.ENGLISH.id.toString()).putInt("letters", 3).apply()
    }
    /**
     * The test keeps these DAOs and passes them to vm, so it can read what vm writes.
     */
    private val highScores = Room.inMemoryDatabaseBuilder(app, HighScoreDB::class.java).build().highScoreDao()
    private val words = Room.inMemoryDatabaseBuilder(app, WordsDB::class.java).build().wordsDao()
    private val vm = GameActivityViewModel(
        app, highScores, words, FirebaseAnalyticsWrapper(app),
        Room.inMemoryDatabaseBuilder(app, CustomDictionaryDB::class.java).build().customWordDao(),
        PremiumManagerImpl(app, prefs), prefs
    )

    /**
     * Up to 1000 rounds of 10 ms, about 10 seconds, before failing.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    private fun dictionary(): Dictionary {
        waitFor { vm.dictionaryStatusAsLiveData.value == DictionaryStatus.OPENED }
        return vm.dictionaryAsLiveData.value!!
    }

    /** Deals the faces and drops each tile to the right of the one before, as a player would. */
    private fun linked(d: Dictionary, vararg faces: String): LetterPool {
        val pool = LetterPool(faces.size, d)
        faces.forEachIndexed { i, f -> pool[i].scramble(arrayOf(f)) }
        // The board gets the pool before any tile is moved on it.
        val board = Board(0.8f, 26f).apply { setLetterPool(pool) }
        pool.forEachIndexed { i, l -> l.moveTo(i * 300f, 0f) }
        for (i in 1 until faces.size)
            // Each drop aims at a point offset from the tile before, so tile i joins the row after
            // tile i-1.
            board.moveLetterGroup(pool, LetterGroup(pool, pool[i], false), Point(pool[i - 1].x + 55f, pool[i - 1].y + 3f))
        // Checks every word found from the first tile; updatePoints then turns the statuses into
        // pointsPlus and pointsMinus, so the checks must come first.
        runBlocking { pool[0].getAllWords(false).forEach { d.checkWord(it) } }
        pool.updatePoints()
        return pool
    }

    @Test
    fun aFinishedGameStoresItsHighScoreAndCountsItsWords() = runBlocking {
        val d = dictionary()
        val dug = linked(d, "D", "U", "G")
        val points = listOf("D", "U", "G").sumOf { d.language.getPoints(it) }
        assertEquals(points, dug.pointsPlus)
        assertEquals(0, dug.pointsMinus)
        // DUG is not in the words database until a game stores it.
        assertFalse(vm.exists("DUG", LanguageTypes.ENGLISH))

        vm.addHighScore(dug, LanguageTypes.ENGLISH, 42)
        val score = highScores.getHighScores(LanguageTypes.ENGLISH.id, null).single()
        assertEquals(points, score.points)
        assertEquals("DUG", score.bestWord)
        assertEquals(42, score.elapsedTime)
        assertTrue(score.isPerfect)
        assertTrue(vm.exists("DUG", LanguageTypes.ENGLISH))

        // A second English game raises the count of DUG to 2.
        vm.addHighScore(linked(d, "D", "U", "G"), LanguageTypes.ENGLISH, 50)
        assertEquals(2, words.getWord("DUG", LanguageTypes.ENGLISH.id)?.count)
        // the same spelling in another language is a word of its own
        vm.addHighScore(linked(d, "D", "U", "G"), LanguageTypes.GERMAN, 50)
        assertEquals(2, words.getWord("DUG", LanguageTypes.ENGLISH.id)?.count)
        assertEquals(1, words.getWord("DUG", LanguageTypes.GERMAN.id)?.count)

        // a game without a valid word stores nothing
        assertEquals(-1L, vm.addHighScore(linked(d, "G", "U", "D"), LanguageTypes.ENGLISH, 9))
        // Only the two English games with a valid word are counted; the German game and the game
        // without a valid word are not among them.
        assertEquals(2, highScores.numberOfTotalGames(LanguageTypes.ENGLISH.id))
    }

    @Test
    fun anInvalidWordCostsItsPointsUntilMarkedValid() = runBlocking {
        val d = dictionary()
        val gud = linked(d, "G", "U", "D")
        val word = gud[0].horizontalWord
        assertEquals(WordStatus.WORD_IS_INVALID, word.status)
        // An invalid word earns nothing and costs all of its letters.
        assertEquals(0, gud.pointsPlus)
        assertEquals(listOf("G", "U", "D").sumOf { d.language.getPoints(it) }, gud.pointsMinus)

        // The status changes at once, but pointsMinus only follows after updatePoints.
        vm.markWordAsValid(word, true)
        gud.updatePoints()
        assertEquals(WordStatus.WORD_IS_VALID, word.status)
        assertEquals(0, gud.pointsMinus)

        vm.markWordAsValid(word, false)
        assertEquals(WordStatus.WORD_IS_INVALID, word.status)
    }

    @Test
    fun theHintSuggestsAWordOfTheTiles() {
        val d = dictionary()
        // Four tiles are dealt but never placed on a board.
        val pool = LetterPool(4, d)
        listOf("D", "U", "G", "V").forEachIndexed { i, f -> pool[i].scramble(arrayOf(f)) }
        val suggester = SuggesterDialogViewModel(app)
        // setup starts the search with the tiles and the view model; the result arrives later
        // through state.
        suggester.setup(pool, vm)
        waitFor { suggester.state.value is SuggesterDisplayState.Result }
        val result = suggester.state.value as SuggesterDisplayState.Result
        assertEquals("DUG", result.word.toString())
        // with no word on the board the hint lays out a first word
        assertNull(result.targetGroup)
    }

    @Test
    fun demoGamesAndGamesWithoutDictionaryHaveTheirOwnConfiguration() {
        val demo = GameConfiguration.fromPreferences(prefs, true)
        assertEquals(90, demo.defaultTimeout)
        assertEquals(9, demo.letters)
        assertFalse(LanguageOption.ALLOW_CUSTOM_WORDS in demo.language.options)

        // A normal configuration keeps its letters, language and options through toBundle and
        // fromBundle.
        val restored = GameConfiguration.fromBundle(GameConfiguration.fromPreferences(prefs, false).toBundle())!!
        assertEquals(3, restored.letters)
        assertEquals(LanguageTypes.ENGLISH, restored.language.type)
        assertTrue(LanguageOption.ALLOW_CUSTOM_WORDS in restored.language.options)
    }
}
