/*
 * Drives CustomWordsFragmentViewModel over an in-memory custom dictionary database. It checks that
 * an added word becomes valid for CustomDictionary, that uploading marks every word as reported
 * and shows a toast, and that nothing is uploaded when there are no words. Analytics is an object
 * that ignores all calls.
 */
package de.fenverio.wordmix.settings

import android.app.Application
import android.os.Bundle
import android.os.Looper
import androidx.room.Room
import de.fenverio.wordmix.analytics.Analytics
import de.fenverio.wordmix.customdict.CustomDictionary
import de.fenverio.wordmix.customdict.db.CustomDictionaryDB
import de.fenverio.wordmix.data.preferences.AppPreferences
import de.fenverio.wordmix.dictionary.WordStatus
import de.fenverio.wordmix.language.LanguageTypes
import java.net.URL
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomWordsFragmentViewModelTest {

    private val app = RuntimeEnvironment.getApplication()
    private val dao = Room.inMemoryDatabaseBuilder(app, CustomDictionaryDB::class.java).build().customWordDao()
    private val analytics = object : Analytics {
        override fun setUserProperty(name: String, value: String?) {}
        override fun logEvent(name: String, params: Bundle?) {}
    }

    /**
     * Pumps the main looper every 10 ms until the job completes, so any work the job waits for on
     * the main thread can run; it waits without limit if the job never completes.
     */
    private fun Job.await() {
        while (!isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun addedWordIsValidAndIsUploadedToTheServer() {
        val prefs = AppPreferences(app).apply { language = LanguageTypes.ENGLISH.id }
        val viewModel = CustomWordsFragmentViewModel(app, dao, analytics, prefs)
        // The time suffix makes the word different on each run, so the check against the server's
        // list cannot be met by a word from an earlier run.
        val word = "zqx" + System.currentTimeMillis()

        viewModel.setValidWord(word, true).await()
        val dictionary = CustomDictionary(LanguageTypes.ENGLISH, dao)
        // The dictionary is asked for the upper-case form of the word.
        assertEquals(WordStatus.WORD_IS_VALID, runBlocking { dictionary.checkWord(word.uppercase()) })

        viewModel.uploadCustomWords().await()
        assertEquals(app.getString(R.string.upload_custom_words_success), ShadowToast.getTextOfLatestToast())
        assertTrue(runBlocking { dictionary.getCustomWords() }.all { it.reported })
        // Reads the server's list back by plain HTTP, so this test needs network access.
        val kept = URL("https://customwords.example/cgi-bin/custom.cgi?version=1").readText()
        assertTrue(kept, kept.contains(word.uppercase()))
    }

    @Test
    fun nothingNewIsNotUploaded() {
        val prefs = AppPreferences(app).apply { language = LanguageTypes.GERMAN.id }
        val viewModel = CustomWordsFragmentViewModel(app, dao, analytics, prefs)
        viewModel.uploadCustomWords().await()
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        assertEquals(false, viewModel.progress.value)
    }
}
