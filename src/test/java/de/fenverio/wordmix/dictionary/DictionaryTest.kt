package de.fenverio.wordmix.dictionary

import android.app.Application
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
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class DictionaryTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun dictionary(type: LanguageTypes, vararg options: LanguageOption) =
        Language.from(type, options.toSet()).getDictionary(app) as DBDictionary

    private fun standIn(command: String) {
        ProcessBuilder("bash", "stubs/start.sh", command).inheritIO().start().waitFor()
    }

    @Test
    fun englishIsCopiedFromTheAssetsThenChecksWords() = runBlocking {
        val d = dictionary(LanguageTypes.ENGLISH, LanguageOption.ALLOW_CUSTOM_WORDS)
        assertEquals(DictionaryAvailability.NEEDS_COPY, d.isAvailable())
        val progress = mutableListOf<DictionaryOpenStatus>()
        d.copy { progress += it }
        assertTrue(progress.last() is DictionaryOpenStatus.Progress)
        assertEquals(DictionaryAvailability.AVAILABLE, d.isAvailable())

        val module = CustomDictionaryDBModule()
        val customWords = CustomDictionary(LanguageTypes.ENGLISH, module.provideCustomWordDao(module.provideCustomDictionaryDB(app)))
        customWords.setValidWord("QXZW", true)
        assertTrue(d.open(customWords))
        assertEquals(WordStatus.WORD_IS_VALID, d.checkWord("HOUSE"))
        assertEquals(WordStatus.WORD_IS_INVALID, d.checkWord("HOUSQ"))
        // a custom word overlays the dictionary
        assertEquals(WordStatus.WORD_IS_VALID, d.checkWord("QXZW"))
        assertEquals(WordStatus.WORD_IS_INVALID, d.checkWord("AT"))
        d.close()

        val twoLetters = dictionary(LanguageTypes.ENGLISH, LanguageOption.ALLOW_TWO_LETTER_WORDS)
        assertTrue(twoLetters.open(null))
        assertEquals(WordStatus.WORD_IS_VALID, twoLetters.checkWord("AT"))
        assertEquals(WordStatus.WORD_IS_INVALID, twoLetters.checkWord("QXZW"))
        twoLetters.close()
    }

    @Test
    fun germanIsDownloadedFromTheStandInThenChecksWords() = runBlocking {
        standIn("start")
        // no umlaut tiles: the ALT1 variant, umlauts written out
        val d = dictionary(LanguageTypes.GERMAN)
        assertEquals(DictionaryAvailability.NEEDS_FETCH, d.isAvailable())
        val progress = mutableListOf<DictionaryOpenStatus.Progress>()
        d.fetch { progress += it as DictionaryOpenStatus.Progress }
        assertTrue(progress.last().percent >= 99)
        assertTrue(d.open(null))
        assertEquals(WordStatus.WORD_IS_VALID, d.checkWord("HAUS"))
        assertEquals(WordStatus.WORD_IS_VALID, d.checkWord("MAEDCHEN"))
        d.close()

        val withUmlauts = dictionary(LanguageTypes.GERMAN, LanguageOption.USE_GERMAN_UMLAUT_TILES)
        assertTrue(withUmlauts.open(null))
        assertEquals(WordStatus.WORD_IS_VALID, withUmlauts.checkWord("MÄDCHEN"))
        assertEquals(WordStatus.WORD_IS_VALID, withUmlauts.checkWord("STRASSE"))
        withUmlauts.close()
    }

    @Test
    fun downloadWithTheStandInStoppedFails() = runBlocking {
        val d = dictionary(LanguageTypes.GERMAN)
        standIn("stop")
        val failure = try {
            runCatching { d.fetch { } }.exceptionOrNull()
        } finally {
            standIn("start")
        }
        assertTrue(failure is java.io.IOException)
        assertFalse(File(app.cacheDir, "german.db.part").exists())
        assertEquals(DictionaryAvailability.NEEDS_FETCH, d.isAvailable())
        assertFalse(d.open(null))
        assertEquals(WordStatus.WORD_UNKNOWN, d.checkWord("HAUS"))
    }

    @Test
    fun mathChecksEquations() = runBlocking {
        val d = Language.from(LanguageTypes.MATHS, emptySet()).getDictionary(app)
        assertEquals(WordStatus.WORD_IS_VALID, d.checkWord("2+3x4=14"))
        assertEquals(WordStatus.WORD_IS_INVALID, d.checkWord("2+3=6"))
        // division must be exact without the round-div option
        assertEquals(WordStatus.WORD_IS_INVALID, d.checkWord("7/2=3"))
        assertEquals(WordStatus.WORD_IS_VALID,
            Language.from(LanguageTypes.MATHS, setOf(LanguageOption.MATH_ROUND_DIV)).getDictionary(app).checkWord("7/2=3"))
    }
}
