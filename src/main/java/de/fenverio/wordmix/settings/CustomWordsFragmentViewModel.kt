/*
 * Backs a settings screen for user-added words. It exposes the current language's valid custom
 * words as LiveData and lets the screen mark or delete words. uploadCustomWords raises progress,
 * builds a JSON payload of unreported words for every language, posts it, and on success marks
 * words reported and shows a toast. progress is cleared in a finally block, so early returns also
 * reset it.
 */
package de.fenverio.wordmix.settings

import android.app.Application
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import de.fenverio.wordmix.R
import de.fenverio.wordmix.analytics.Analytics
import de.fenverio.wordmix.customdict.CustomDictionary
import de.fenverio.wordmix.customdict.db.CustomWordDao
import de.fenverio.wordmix.data.preferences.AppPreferences
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.utils.post
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class CustomWordsFragmentViewModel(
    private val app: Application,
    private val customWordDao: CustomWordDao,
    private val analytics: Analytics,
    prefs: AppPreferences
) : ViewModel() {

    /**
     * The language is read from preferences once, at construction, and the dictionary below stays
     * bound to it.
     */
    private val languageType = LanguageTypes.from(prefs.language)
    private val customDictionary = CustomDictionary(languageType, customWordDao)

    val customWords = customDictionary.getCustomWordsAsFlow()
        .map {
            // Entries whose valid flag is false are dropped, so a word set invalid through
            // setValidWord disappears from the list.
            it.filter{ it.valid }
        }
        .asLiveData()

    val progress = MutableLiveData(false)

    fun setValidWord(word: String, valid: Boolean) = viewModelScope.launch {
        // Case mapping uses the language's locale rather than the device default.
        customDictionary.setValidWord(word.uppercase(languageType.locale), valid)
    }

    fun deleteAllWords() = viewModelScope.launch {
        customDictionary.deleteAllWords()
    }

    /**
     * Produces {"languages": {shortName: [word, ...]}}. ALL, languages without a shortName and
     * languages with no unreported words get no key. For example, 3 and 0 unreported words in two
     * languages give one key and a total of 3, while a total of 0 returns null.
     */
    private suspend fun createCustomWordPayload(): JSONObject? {
        var total = 0
        val languages = JSONObject()
        LanguageTypes.values().filter { it != LanguageTypes.ALL }.forEach { l ->
            val shortName = l.shortName ?: return@forEach
            val customDictionary = CustomDictionary(l, customWordDao)
            val words = customDictionary.getCustomWords().filter { !it.reported }
            if (words.isEmpty()) return@forEach

            val j = JSONArray()
            languages.put(shortName, j)
            for (w in words) {
                j.put(w.word)
            }

            total += words.size
        }

        if (total == 0) {
            Log.w(TAG, "no new words to report")
            return null
        }

        Log.d(TAG, "Reporting $total words")

        val json = JSONObject()
        json.put("languages", languages)
        return json
    }

    fun uploadCustomWords() = viewModelScope.launch {
        progress.value = true
        analytics.logEvent("custom_words_report", null)
        try {
            // A null payload ends the coroutine here, but finally still resets progress.
            val payload = createCustomWordPayload() ?: return@launch
            val error = sendRequest(payload)
            if (error != null) {
                Toast.makeText(app, error, Toast.LENGTH_LONG).show()
            } else {
                // Words are marked only after sendRequest returns null, so a failed request leaves
                // them unreported.
                customDictionary.markAllReported()
                Toast.makeText(app, R.string.upload_custom_words_success, Toast.LENGTH_LONG)
                    .show()
            }
        } finally {
            progress.value = false
        }
    }

    /**
     * Returns null on success or a fixed message on any exception. The response body is only
     * logged.
     */
    private suspend fun sendRequest(request: JSONObject): String? {
        return try {
            val response = "https://customwords.example/cgi-bin/custom.cgi?version=1".post(request)
            Log.d(TAG, "Response: $response")
            null
        } catch (e: Exception) {
            e.printStackTrace()
            "connection failed"
        }
    }

    companion object {
        private val TAG = CustomWordsFragmentViewModel::class.java.simpleName
    }
}
