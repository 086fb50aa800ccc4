/*
 * Exercises dictionaries per language. English is copied from assets, German is fetched over the
 * network and Maths is computed. Each must be opened before checkWord answers from it, and closed
 * afterwards. The language options choose the variant: custom words overlay a dictionary,
 * two-letter words are allowed or not, umlauts are tiles or written out, and division is exact or
 * rounded. openInGame goes through GameActivityViewModel instead. It collects every status and
 * progress value the game would show, which lets the failed-fetch fallback and the later
 * successful download be checked.
 */
package de.fenverio.wordmix.dictionary

import android.app.Application
import android.os.Looper
import androidx.room.Room
import de.fenverio.ui.game.DictionaryStatus
import de.fenverio.ui.game.GameActivityViewModel
import de.fenverio.wordmix.analytics.FirebaseAnalyticsWrapper
import de.fenverio.wordmix.billing.PremiumManagerImpl
import de.fenverio.wordmix.data.highscore.HighScoreDB
import de.fenverio.wordmix.data.preferences.AppPreferences
import de.fenverio.wordmix.data.words.WordsDB
import de.fenverio.wordmix.customdict.CustomDictionary
import de.fenverio.wordmix.customdict.db.CustomDictionaryDBModule
import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryAvailability
import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryOpenStatus
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageOption
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.from
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class DictionaryTest {
    /**
     * Every dictionary here is built from this same application context.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Builds the language from the type and options and casts its dictionary. The cast fails if
     * the language does not return a DBDictionary.
     */
    private fun dictionary(type: LanguageTypes, vararg options: LanguageOption) =
        Language.from(type, options.toSet()).getDictionary(app) as DBDictionary

    /**
     * Runs stubs/start.sh with the given command and blocks until the script exits; its output
     * goes to the test's console.
     */
    private fun standIn(command: String) {
        ProcessBuilder("bash", "stubs/start.sh", command).inheritIO().start().waitFor()
    }

    @Test
    fun englishIsCopiedFromTheAssetsThenChecksWords() = runBlocking {
        val d = dictionary(LanguageTypes.ENGLISH, LanguageOption.ALLOW_CUSTOM_WORDS)
        // A fresh install has the English dictionary only in assets, so it must be copied before
        // it can be opened.
        assertEquals(DictionaryAvailability.NEEDS_COPY, d.isAvailable())
        val progress = mutableListOf<DictionaryOpenStatus>()
        // The callback is called with each status during the copy; the last one must be a
        // Progress.
        d.copy { progress += it }
        assertTrue(progress.last() is DictionaryOpenStatus.Progress)
        assertEquals(DictionaryAvailability.AVAILABLE, d.isAvailable())

        val module = CustomDictionaryDBModule()
        val customWords = CustomDictionary(LanguageTypes.ENGLISH, module.provideCustomWordDao(module.provideCustomDictionaryDB(app)))
        // Marks a made-up word valid in the custom dictionary that open receives below.
        customWords.setValidWord("QXZW", true)
        assertTrue(d.open(customWords))
        assertEquals(WordStatus.WORD_IS_VALID, d.checkWord("HOUSE"))
        assertEquals(WordStatus.WORD_IS_INVALID, d.checkWord("HOUSQ"))
        // a custom word overlays the dictionary
        assertEquals(WordStatus.WORD_IS_VALID, d.checkWord("QXZW"))
        // AT is rejected because this dictionary was built without ALLOW_TWO_LETTER_WORDS.
        assertEquals(WordStatus.WORD_IS_INVALID, d.checkWord("AT"))
        d.close()

        val twoLetters = dictionary(LanguageTypes.ENGLISH, LanguageOption.ALLOW_TWO_LETTER_WORDS)
        // Opened with null, so no custom words take part: QXZW is then invalid even though it was
        // stored above.
        assertTrue(twoLetters.open(null))
        assertEquals(WordStatus.WORD_IS_VALID, twoLetters.checkWord("AT"))
        assertEquals(WordStatus.WORD_IS_INVALID, twoLetters.checkWord("QXZW"))
        twoLetters.close()
        // a reopen that fails answers nothing from the database it had before
        twoLetters.delete()
        // The file is gone, so open fails.
        assertFalse(twoLetters.open(null))
        // checkWord answers WORD_UNKNOWN rather than the earlier valid answer.
        assertEquals(WordStatus.WORD_UNKNOWN, twoLetters.checkWord("AT"))
    }

    @Test
    fun germanIsDownloadedFromTheStandInThenChecksWords() = runBlocking {
        // The script must be running before fetching, or the download fails the way the fallback
        // test below expects.
        standIn("start")
        // no umlaut tiles: the ALT1 variant, umlauts written out
        val d = dictionary(LanguageTypes.GERMAN)
        // German is not bundled, so the first state is NEEDS_FETCH instead of NEEDS_COPY.
        assertEquals(DictionaryAvailability.NEEDS_FETCH, d.isAvailable())
        val progress = mutableListOf<DictionaryOpenStatus.Progress>()
        // The cast fails if fetch reports anything other than Progress.
        d.fetch { progress += it as DictionaryOpenStatus.Progress }
        assertTrue(progress.last().percent >= 99)
        assertTrue(d.open(null))
        assertEquals(WordStatus.WORD_IS_VALID, d.checkWord("HAUS"))
        // Without the umlaut option the written-out form MAEDCHEN is accepted.
        assertEquals(WordStatus.WORD_IS_VALID, d.checkWord("MAEDCHEN"))
        d.close()

        val withUmlauts = dictionary(LanguageTypes.GERMAN, LanguageOption.USE_GERMAN_UMLAUT_TILES)
        assertTrue(withUmlauts.open(null))
        // The umlaut variant accepts Ä, and STRASSE is still valid in it.
        assertEquals(WordStatus.WORD_IS_VALID, withUmlauts.checkWord("MÄDCHEN"))
        assertEquals(WordStatus.WORD_IS_VALID, withUmlauts.checkWord("STRASSE"))
        withUmlauts.close()
    }

    /**
     * Builds the game's view model with fresh in-memory high score and word databases and opens
     * the language's dictionary. Everything both LiveData observers receive goes into one list in
     * arrival order. The view model and that list are returned, so callers can check the end state
     * and the steps shown on the way.
     */
    private fun openInGame(type: LanguageTypes): Pair<GameActivityViewModel, List<Any>> {
        val prefs = AppPreferences(app)
        val vm = GameActivityViewModel(
            app, Room.inMemoryDatabaseBuilder(app, HighScoreDB::class.java).build().highScoreDao(),
            Room.inMemoryDatabaseBuilder(app, WordsDB::class.java).build().wordsDao(), FirebaseAnalyticsWrapper(app),
            CustomDictionaryDBModule().let { it.provideCustomWordDao(it.provideCustomDictionaryDB(app)) },
            PremiumManagerImpl(app, prefs), prefs
        )
        val shown = mutableListOf<Any>()
        vm.dictionaryStatusAsLiveData.observeForever { shown += it }
        vm.dictionaryOpenProgress.observeForever { shown += it }
        vm.openDictionary(Language.from(type, emptySet()), true)
        // Waits at most about 1001 × 10 ms, draining the main looper each time. The loop stops
        // only when the status is final and the dictionary's language matches the requested type,
        // so a status left over from another dictionary does not end the wait early.
        for (i in 0..1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (vm.dictionaryStatusAsLiveData.value.let { it == DictionaryStatus.OPENED || it == DictionaryStatus.FAILED } &&
                vm.dictionaryAsLiveData.value?.language?.type == type) break
            Thread.sleep(10)
        }
        return vm to shown
    }

    @Test
    fun aGameFallsBackWhenTheStandInIsStoppedThenDownloadsWithProgress() = runBlocking {
        // The script is stopped so that the fetch fails.
        standIn("stop")
        val failed = try {
            openInGame(LanguageTypes.GERMAN).first
        } finally {
            // The finally block restarts it even if opening throws, so the second half of this
            // test can download.
            standIn("start")
        }
        // the code's own fallback: the failure is shown and every word counts
        assertEquals(DictionaryStatus.FAILED, failed.dictionaryStatusAsLiveData.value)
        assertTrue(failed.dictionaryAsLiveData.value is UndefinedDictionary)
        // A failed fetch leaves no partial file in the cache, and the dictionary still needs
        // fetching.
        assertFalse(File(app.cacheDir, "german.db.part").exists())
        assertEquals(DictionaryAvailability.NEEDS_FETCH, dictionary(LanguageTypes.GERMAN).isAvailable())

        val (vm, shown) = openInGame(LanguageTypes.GERMAN)
        assertEquals(DictionaryStatus.OPENED, vm.dictionaryStatusAsLiveData.value)
        // A successful fetch first shows FETCHING and at least one Progress value.
        assertTrue(DictionaryStatus.FETCHING in shown && shown.any { it is DictionaryOpenStatus.Progress })
        assertEquals(WordStatus.WORD_IS_VALID, vm.dictionaryAsLiveData.value!!.checkWord("HAUS"))
        assertEquals(WordStatus.WORD_IS_INVALID, vm.dictionaryAsLiveData.value!!.checkWord("HAUSQX"))
    }

    @Test
    fun mathChecksEquations() = runBlocking {
        val d = Language.from(LanguageTypes.MATHS, emptySet()).getDictionary(app)
        // Multiplication binds first: 3x4 = 12, and 2 + 12 = 14, so the equation holds.
        assertEquals(WordStatus.WORD_IS_VALID, d.checkWord("2+3x4=14"))
        assertEquals(WordStatus.WORD_IS_INVALID, d.checkWord("2+3=6"))
        // division must be exact without the round-div option
        assertEquals(WordStatus.WORD_IS_INVALID, d.checkWord("7/2=3"))
        assertEquals(WordStatus.WORD_IS_VALID,
            Language.from(LanguageTypes.MATHS, setOf(LanguageOption.MATH_ROUND_DIV)).getDictionary(app).checkWord("7/2=3"))
    }
}
