/*
 * Acts as the game screen's state holder: it loads theme, sound, vibration and speech settings
 * from shared preferences, opens the word dictionary for the chosen language, and records finished
 * games in the words database. Dictionary opening is split in two. openDictionary swaps the
 * current dictionary and publishes it right away, then a coroutine copies, fetches and opens it
 * while reporting status and progress through LiveData. On failure, an undefined dictionary for
 * the same language takes its place. Text-to-speech settles asynchronously, so speech availability
 * is recomputed both when the engine reports its status and whenever the dictionary changes.
 */
package de.fenverio.wordmix.game

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Vibrator
import android.speech.tts.TextToSpeech
import android.util.Log
import android.widget.Toast
import androidx.core.content.edit
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import com.google.firebase.analytics.FirebaseAnalytics
import de.fenverio.wordmix.R
import de.fenverio.wordmix.billing.PremiumManager
import de.fenverio.wordmix.database.WordsDB
import de.fenverio.wordmix.dictionary.Dictionary
import de.fenverio.wordmix.dictionary.UndefinedDictionary
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageType
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.Word
import de.fenverio.wordmix.solver.dictionaryfilter.DictionaryFilter
import de.fenverio.wordmix.solver.dictionaryfilter.FilterResults
import de.fenverio.wordmix.theme.ColorThemes
import de.fenverio.wordmix.theme.Sound
import de.fenverio.wordmix.theme.Theme
import de.fenverio.wordmix.theme.ThemeManager
import java.io.IOException
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GameActivityViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Null when the database fails to open; every later use goes through a null-safe call, so
     * history inserts then return -1.
     */
    val wordsDB: WordsDB? = WordsDB(application).takeIf { it.open() }
    private val themeManager = ThemeManager.get(application)
    private val analytics by lazy { FirebaseAnalytics.getInstance(application) }
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)
    private val vibrator: Vibrator by lazy { application.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator }
    private var theme: Theme = ColorThemes.green

    private var dictionary: Dictionary? = null
    private var doVibrate = false
    private val speechOn = MutableStateFlow(false)
    private val speechAvailable = MutableStateFlow(false)
    private val tts: TextToSpeech

    private var openDictionaryJob: Job? = null
    /**
     * Starts as ERROR so updateTts bails out until the engine's init callback stores the real
     * status.
     */
    private var ttsStatus: Int = TextToSpeech.ERROR

    val themeAsLiveData = MutableLiveData<Theme>()
    val soundOnAsLiveData = MutableLiveData(false)
    val dictionaryAsLiveData = MutableLiveData<Dictionary>()
    val dictionaryStatusAsLiveData = MutableLiveData(DictionaryStatus.OPENING)
    val dictionaryOpenProgress = MutableLiveData<DictionaryOpenProgress>()

    val speechOnAsLiveData = speechOn.asLiveData()
    val speechAvailableAsLiveData = speechAvailable.asLiveData()

    /**
     * Cached by filterDictionary and kept until invalidateDictionaryFilterResults clears it.
     */
    var dictionaryFilterResults: FilterResults? = null


    override fun onCleared() {
        super.onCleared()

        wordsDB?.close()
        tts.shutdown()
        // GlobalScope is used because viewModelScope is already cancelled by the time onCleared
        // runs. The dictionary is closed only after any pending open job has finished cancelling.
        GlobalScope.launch {
            openDictionaryJob?.cancelAndJoin()
            dictionary?.close()
        }
    }

    /**
     * Reuses the current dictionary when both the dictionary class and the language type match.
     * Example: switching only language options on the same dictionary keeps the instance, copies
     * the new options and clears its cache. Any other change publishes the new dictionary
     * immediately, even though it is not open yet.
     */
    fun openDictionary(language: Language, useDictionary: Boolean): Dictionary {
        val application = getApplication<Application>()
        val newDictionary = when {
            useDictionary -> language.getDictionary(application)
            else -> UndefinedDictionary(language)
        }
        val oldDictionary = dictionary

        if (oldDictionary != null && newDictionary.javaClass == oldDictionary.javaClass && language.type == oldDictionary.language.type) {
            Log.d(TAG, "Skipping opening of unchanged dictionary")

            if (language.options != oldDictionary.language.options) {
                // skip opening of dictionary, but keep the updated options
                oldDictionary.language.options = language.options
                oldDictionary.clearCache()
            }
            dictionaryAsLiveData.value = oldDictionary
            return oldDictionary
        }

        dictionary = newDictionary
        Log.d(TAG, "New dictionary: ${language.type.name}")

        analytics.setUserProperty("language", newDictionary.language.shortName)

        dictionaryAsLiveData.value = newDictionary
        // Cancelling and joining the previous open job before closing the old dictionary keeps two
        // open attempts from running at once. The new job is a child of this coroutine, so it
        // shares its cancellation.
        viewModelScope.launch {
            openDictionaryJob?.cancelAndJoin()
            // invalidate existing dictionary, if it has a different type
            oldDictionary?.close()
            openDictionaryJob = launch {
                openDictionaryAsync(newDictionary)
            }
        }

        updateTts()
        return newDictionary
    }

    private fun updateTts() {
        val dictionary = dictionary?.language
        // During init, openDictionary runs before tts is assigned. This status check returns
        // first, so tts is never touched at that point.
        if (ttsStatus != TextToSpeech.SUCCESS || dictionary == null) {
            // TTS not yet initialised or no language, wait
            speechAvailable.value = false
            return
        }

        Log.d(TAG, "Available languages: ${tts.availableLanguages?.joinToString { "${it.displayName}: ${it.language} ${it.country} ${it.variant}" }}")

        val lang: Locale = dictionary.locale
        val result = tts.isLanguageAvailable(lang)
        // Other results, such as LANG_AVAILABLE or the country/variant variants, count as usable,
        // and the engine is switched to the dictionary's locale.
        val available = result != TextToSpeech.LANG_NOT_SUPPORTED && result != TextToSpeech.LANG_MISSING_DATA
        speechAvailable.value = available
        if (available)
            tts.language = lang
    }

    fun loadTheme(randomize: Boolean) {
        val soundOn = prefs.getBoolean("sounds", true)
        val themeName = prefs.getString("theme", null)
        val speechOn = prefs.getBoolean("speech", false)

        // Keeps the current theme if its name matches the stored one. For the random setting, it
        // draws a new random theme only when randomize is true. Otherwise it looks the name up and
        // falls back to a random theme when the lookup yields null.
        val theme = when {
            theme.name == themeName -> theme
            themeName == ThemeManager.RANDOM.name -> {
                if (!randomize) theme else themeManager.randomTheme()
            }
            else -> themeManager.getTheme(themeName, null) ?: themeManager.randomTheme()
        }
        theme.soundOn = soundOn

        this.theme = theme
        doVibrate = prefs.getBoolean("vibrate", true)

        soundOnAsLiveData.value = soundOn
        themeAsLiveData.value = this.theme
        this.speechOn.value = speechOn
    }

    fun playSound(sound: Sound, volume: Float) {
        theme.playSound(sound, volume)
    }

    /**
     * Reads the stored flag rather than the LiveData, so the preference is the source of truth;
     * each call flips and persists it.
     */
    fun toggleSound() {
        val soundOn = !prefs.getBoolean("sounds", true)
        prefs.edit {
            putBoolean("sounds", soundOn)
        }
        this.theme.soundOn = soundOn
        soundOnAsLiveData.value = soundOn

        analytics.logEvent("toggle_sound_game", null)
        Toast.makeText(
            getApplication(), if (soundOn)
                R.string.sound_on else R.string.sound_off, Toast.LENGTH_SHORT
        ).show()
    }

    fun toggleSpeech() {
        this.speechOn.value = !this.speechOn.value
        // Without premium features the toggle only changes the in-memory flow, and the next
        // loadTheme resets it from preferences.
        if (PremiumManager.premiumFeaturesEnabled()) {
            prefs.edit {
                putBoolean("speech", speechOn.value)
            }
        }

        analytics.logEvent("toggle_speech_game", null)
        Toast.makeText(
            getApplication(), if (speechOn.value)
                R.string.speech_on else R.string.speech_off, Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Runs on viewModelScope, so LiveData values are set directly here. Only the open() call
     * itself is moved to the IO dispatcher.
     */
    private suspend fun openDictionaryAsync(dictionary: Dictionary) {
        try {
            when (dictionary.isAvailable()) {
                Dictionary.Availability.NEEDS_COPY -> {
                    Log.d(TAG, "copying dictionary")
                    dictionaryStatusAsLiveData.value = DictionaryStatus.COPYING
                    dictionaryOpenProgress.value = DictionaryOpenProgress.Pending

                    dictionary.copy {
                        this@GameActivityViewModel
                            .dictionaryOpenProgress.value = it
                    }

                    Log.d(TAG, "dictionary copied")
                }
                Dictionary.Availability.NEEDS_FETCH -> {
                    Log.d(TAG, "fetching dictionary")
                    dictionaryStatusAsLiveData.value = DictionaryStatus.FETCHING
                    dictionaryOpenProgress.value = DictionaryOpenProgress.Pending

                    dictionary.fetch {
                        this@GameActivityViewModel
                            .dictionaryOpenProgress.value = it
                    }
                    Log.d(TAG, "dictionary fetched")
                }
                else -> {}
            }
            Log.d(TAG, "opening dictionary")
            dictionaryStatusAsLiveData.value = DictionaryStatus.OPENING
            dictionaryOpenProgress.value = DictionaryOpenProgress.Pending
            if (!withContext(Dispatchers.IO) { dictionary.open() })
                throw IOException("Failed to open dictionary")
            Log.d(TAG, "dictionary opened")
            dictionaryStatusAsLiveData.value = DictionaryStatus.OPENED
        } catch (e: CancellationException) {
            Log.w(TAG, "Opening of dictionary cancelled")
            dictionary.close()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to open dictionary", e)
            dictionary.close()

            // The fallback keeps the same language, so the game can go on without word validation.
            // The old dictionary field is overwritten even if openDictionary has since installed
            // another one.
            val newDictionary = UndefinedDictionary(dictionary.language)
            newDictionary.open()

            dictionaryAsLiveData.value = newDictionary
            this.dictionary = newDictionary
            dictionaryStatusAsLiveData.value = DictionaryStatus.FAILED
        }
    }

    fun invalidateDictionaryFilterResults() {
        dictionaryFilterResults = null
    }

    /**
     * Returns the cached result when one exists, even if the pool argument differs, until the
     * results are invalidated. Throws when no dictionary has been set.
     */
    suspend fun filterDictionary(pool: LetterPool, progressCallback: (Int) -> Unit): FilterResults {
        dictionaryFilterResults?.let { return it }

        val dictionary = dictionary ?: throw IllegalStateException("Dictionary is null")
        val dictionaryFilter = DictionaryFilter(dictionary.language, pool, 10)

        return dictionaryFilter.filter(
            dictionary,
            progressCallback
        ).also {
            dictionaryFilterResults = it
        }
    }

    /**
     * Returns -1 when there is no dictionary, no all-green word, or no database; otherwise returns
     * the value from insertIntoGameHistory.
     */
    suspend fun addHighScore(pool: LetterPool, mode: LanguageType, gameDuration: Int): Long {
        val dictionary = dictionary ?: return -1L

        val language = dictionary.language

        // collect all words that are all green, paired with their dictionary form
        val allGreens = pool
            .flatMap { letter -> letter.getAllWords(true) }
            .filter { it.isAllGreen() }
            .map { word -> word to language.formatWordForDictionary(word) }

        if (allGreens.isEmpty()) return -1L

        // Counts letters with at least one all-green word among getAllWords(false). This can
        // differ from the words gathered above with getAllWords(true).
        val numberOfGreenTiles = pool.count { letter ->
            letter.getAllWords(false).any { it.isAllGreen() }
        }
        // maxByOrNull keeps the first maximum, so the prior sort breaks ties. Example: A has 5
        // points and dictionary form length 4, and B has 5 points and length 6; sorted B, A, so B
        // is picked.
        val bestScoreInAllGreens = allGreens
            .sortedByDescending { it.second.length }
            .maxByOrNull { it.first.points } ?: return -1L
        // Mirror of the above: picks the longest dictionary form, with ties going to the higher
        // point score.
        val bestWordInAllGreens = allGreens
            .sortedByDescending { it.first.points }
            .maxByOrNull { it.second.length } ?: return -1L

        return withContext(Dispatchers.IO) {
            wordsDB?.insertIntoGameHistory(
                words = allGreens,
                numberOfGreenTiles = numberOfGreenTiles,
                pool = pool,
                language = language,
                mode = mode,
                gameDuration = gameDuration,
                bestWord = bestWordInAllGreens,
                bestPoints = bestScoreInAllGreens
            ) ?: -1L
        }
    }

    fun vibrate(duration: Long) {
        // The flag is refreshed from preferences by loadTheme.
        if (!doVibrate) return

        vibrator.vibrate(duration)
    }

    fun speak(word: Word) {
        speak(word.toString())
    }

    /**
     * Speaks only when the engine initialised, the dictionary locale is supported and the user
     * turned speech on. QUEUE_FLUSH drops any utterance still queued, and the word doubles as the
     * utterance id.
     */
    fun speak(word: String) {
        if (ttsStatus != TextToSpeech.SUCCESS) return
        if (!speechAvailable.value) return
        if (!speechOn.value) return

        Log.d(TAG, "Speaking: $word")
        val params = Bundle()
        val language = dictionary?.language?.type?.shortName ?: ""
        params.putString("language", language)
        analytics.logEvent("speak_word_game", params)

        tts.speak(word, TextToSpeech.QUEUE_FLUSH, null, word)
    }

    init {
        loadTheme(true)

        val options = GameConfiguration.fromPreferences(application, false)
        openDictionary(options.language, options.useDictionary)

        // The callback can arrive after init finishes; it stores the status and rechecks language
        // availability for whichever dictionary is current then.
        tts = TextToSpeech(application) {
            ttsStatus = it
            Log.d(TAG, "TextToSpeech status: $ttsStatus")
            updateTts()
        }
    }

    companion object {
        private const val TAG = "GameActivityViewModel"
    }
}
