/*
 * Holds the state behind a word game screen: theme and sound settings, the active dictionary,
 * text-to-speech, and the saving of finished rounds as high scores. Construction loads the theme,
 * opens the dictionary chosen in preferences and starts the speech engine. openDictionary swaps
 * dictionaries, closing the previous one only after any earlier open job has been cancelled and
 * joined. Database dictionaries are copied or fetched when needed, then opened on the IO
 * dispatcher, with status and progress published through LiveData; a failed open falls back to an
 * UndefinedDictionary. Speech availability is recomputed whenever the speech engine or the
 * dictionary changes.
 */
package de.fenverio.ui.game

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.speech.tts.TextToSpeech
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import de.fenverio.wordmix.analytics.Analytics
import de.fenverio.wordmix.billing.PremiumManager
import de.fenverio.wordmix.customdict.CustomDictionary
import de.fenverio.wordmix.customdict.db.CustomWordDao
import de.fenverio.wordmix.data.highscore.HighScore
import de.fenverio.wordmix.data.highscore.HighScoreDao
import de.fenverio.wordmix.data.preferences.AppPreferences
import de.fenverio.wordmix.data.stats.RanksPostService
import de.fenverio.wordmix.data.words.WordsDao
import de.fenverio.wordmix.dictionary.DBDictionary
import de.fenverio.wordmix.dictionary.Dictionary
import de.fenverio.wordmix.dictionary.UndefinedDictionary
import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryAvailability
import de.fenverio.wordmix.dictionary.staticdictionary.DictionaryOpenStatus
import de.fenverio.wordmix.extensions.checkWord
import de.fenverio.wordmix.extensions.formatWordForDictionary
import de.fenverio.wordmix.extensions.getWordPoints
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
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

class GameActivityViewModel(
    private val application: Application,
    private val highScoreDao: HighScoreDao,
    private val wordsDao: WordsDao,
    private val analytics: Analytics,
    private val customWordDao: CustomWordDao,
    private val premiumManager: PremiumManager,
    private val prefs: AppPreferences,
) : ViewModel() {
    private val themeManager = ThemeManager.get(application)
    /**
     * Lazy, so the system service is looked up only on the first vibration, and only when
     * vibration is enabled.
     */
    private val vibrator: Vibrator by lazy {
        application.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }
    private var theme: Theme = ColorThemes.green
    private var doVibrate: Boolean = false
    /**
     * Stays ERROR until the TextToSpeech init callback runs, so updateTts and speak never touch
     * the engine before it is ready.
     */
    private var ttsStatus = TextToSpeech.ERROR
    private var customDictionary: CustomDictionary? = null
    private var dictionary: Dictionary? = null
    /**
     * Cache for filterDictionary, kept until invalidateDictionaryFilterResults clears it.
     */
    private var dictionaryFilterResults: FilterResults? = null
    /**
     * Only a DBDictionary open runs as this job; it resets the field to null itself when it
     * finishes normally.
     */
    private var openDictionaryJob: Job? = null
    private val tts: TextToSpeech

    private val speechOn = MutableStateFlow(false)
    private val speechAvailable= MutableStateFlow(false)

    val themeAsLiveData = MutableLiveData<Theme>()
    val soundOnAsLiveData = MutableLiveData(false)
    val dictionaryAsLiveData = MutableLiveData<Dictionary>()
    /**
     * Starts as OPENING, so observers show a pending state before the first open completes.
     */
    val dictionaryStatusAsLiveData = MutableLiveData(DictionaryStatus.OPENING)
    val dictionaryOpenProgress = MutableLiveData<DictionaryOpenStatus>()

    val speechOnAsLiveData = speechOn.asLiveData()
    val speechAvailableAsLiveData = speechAvailable.asLiveData()

    override fun onCleared() {
        super.onCleared()
        tts.shutdown()

        // A fresh MainScope is used because viewModelScope is already cancelled when the view
        // model is cleared. The dictionary is closed only after any running open job has fully
        // stopped.
        MainScope().launch {
            openDictionaryJob?.cancelAndJoin()
            dictionary?.close()
        }
    }

    init {
        loadTheme(true)

        val config = GameConfiguration.fromPreferences(prefs, false)

        // This runs before tts is assigned, and the updateTts call inside it is safe: ttsStatus is
        // still ERROR, so the engine is not touched yet.
        openDictionary(config.language, config.useDictionary)
        // The callback can arrive after the dictionary is set, so it calls updateTts again to
        // apply the dictionary's locale.
        tts = TextToSpeech(application) { status ->
            ttsStatus = status
            Log.d(GameActivityViewModel::class.simpleName, "TextToSpeech status: $status")
            updateTts()
        }
    }

    fun openDictionary(language: Language, useDictionary: Boolean): Dictionary {
        val d = if (useDictionary) language.getDictionary(application) else UndefinedDictionary(language)
        val previous = dictionary

        // An open is skipped only when the new dictionary has the same class, language type and
        // options as the current one. In that case the current instance is republished and
        // returned, and no close or reopen happens.
        if (
            previous != null &&
            d::class == previous::class &&
            language.type == previous.language.type &&
            language.options == previous.language.options
        ) {
            Log.d(GameActivityViewModel::class.simpleName, "Skipping opening of unchanged dictionary")
            dictionaryAsLiveData.value = previous
            return previous
        }

        // The old dictionary is replaced here and closed below, once any earlier open has stopped.
        dictionary = d
        customDictionary = CustomDictionary(language.type, customWordDao)

        Log.d(GameActivityViewModel::class.simpleName, "New dictionary: ${language.type.fullName}")
        analytics.setUserProperty("language", d.language.type.shortName)

        dictionaryAsLiveData.value = d
        // Cancelling and joining the earlier job first means the previous dictionary is never
        // closed while its own open is still running.
        viewModelScope.launch {
            openDictionaryJob?.cancelAndJoin()
            previous?.close()
            if (d is DBDictionary) {
                // Launched as a child of this coroutine, so it is cancelled along with
                // viewModelScope.
                openDictionaryJob = launch {
                    openDictionaryAsync(d)
                    openDictionaryJob = null
                }
            } else {
                // Non-database dictionaries need no loading, so they are reported as opened at
                // once.
                dictionaryOpenProgress.value = DictionaryOpenStatus.Pending
                dictionaryStatusAsLiveData.value = DictionaryStatus.OPENED
            }
        }
        // The dictionary's language may differ, so the speech locale and availability are
        // refreshed.
        updateTts()
        return d
    }

    suspend fun markWordAsValid(word: Word, valid: Boolean) {
        dictionary?.let { dictionary ->
            val language = dictionary.language

            // The override goes into the custom dictionary under the dictionary-formatted form of
            // the word. The cache is then cleared so that the following checkWord sees the new
            // validity instead of a cached result.
            customDictionary?.setValidWord(language.formatWordForDictionary(word), valid)
            dictionary.clearCache()
            dictionary.checkWord(word)
        }
    }

    private fun updateTts() {
        val d = dictionary
        val language = d?.language
        val status = ttsStatus
        // Speech is reported available only when the engine initialized successfully, a dictionary
        // exists and its locale is neither missing data nor unsupported. Any other case clears the
        // flag.
        if (status == TextToSpeech.SUCCESS && language != null) {
            val locale = language.type.locale
            val availableLanguages = tts.availableLanguages
            Log.d(
                GameActivityViewModel::class.simpleName,
                "Available languages: ${availableLanguages?.joinToString { it.toLanguageTag() }}"
            )
            when (tts.isLanguageAvailable(locale)) {
                TextToSpeech.LANG_MISSING_DATA,
                TextToSpeech.LANG_NOT_SUPPORTED -> {
                    speechAvailable.value = false
                }
                else -> {
                    speechAvailable.value = true
                    tts.language = locale
                }
            }
        } else {
            speechAvailable.value = false
        }
    }

    fun loadTheme(newRandomTheme: Boolean) {
        val newThemeName = prefs.theme
        val isSpeechOn = prefs.speech

        // Theme selection has three cases. If the stored name matches the current theme, the
        // current theme is kept. If the stored name is RANDOM, a new random theme is picked only
        // when newRandomTheme is true. Otherwise the theme is looked up by name, with a random
        // theme used when the name is unknown.
        val newTheme = if (newThemeName == theme.name) {
            theme
        } else if (newThemeName == ThemeManager.RANDOM.name) {
            if (newRandomTheme)
                themeManager.randomTheme()
            else
                theme
        } else {
            themeManager.getTheme(newThemeName, null) ?: themeManager.randomTheme()
        }
        newTheme.setSoundOn(prefs.sounds)
        theme = newTheme
        doVibrate = prefs.vibrate

        soundOnAsLiveData.value = prefs.sounds
        themeAsLiveData.value = theme
        // This also resets the speech toggle to the stored preference, discarding a speech toggle
        // that was not persisted.
        speechOn.value = isSpeechOn
    }

    fun playSound(sound: Sound, volume: Float) {
        theme.playSound(sound, volume)
    }

    fun toggleSound() {
        // The new state is derived from the stored preference, not from the LiveData, and is
        // written back before the theme and UI are updated.
        val on = !prefs.sounds

        prefs.sounds = on
        theme.setSoundOn(on)

        soundOnAsLiveData.value = on
        analytics.logEvent("toggle_sound_game", null)

        Toast.makeText(
                application, if (on) R.string.sound_on else R.string.sound_off, Toast.LENGTH_SHORT
        ).show()
    }

    fun toggleSpeech() {
        speechOn.value = !speechOn.value
        // speech is only persisted for premium users
        if (premiumManager.premiumFeaturesEnabled())
            prefs.speech = speechOn.value
        analytics.logEvent("toggle_speech_game", null)

        Toast.makeText(
            application, if (speechOn.value) R.string.speech_on else R.string.speech_off, Toast.LENGTH_SHORT
        ).show()
    }

    private suspend fun openDictionaryAsync(d: DBDictionary) {
        try {
            // Copy and fetch both set their own status and reset progress to Pending, then report
            // progress through the callback. Any other availability goes straight to opening.
            when (d.isAvailable()) {
                DictionaryAvailability.NEEDS_COPY -> {
                    Log.d(GameActivityViewModel::class.simpleName, "copying dictionary")
                    dictionaryStatusAsLiveData.value = DictionaryStatus.COPYING
                    dictionaryOpenProgress.value = DictionaryOpenStatus.Pending
                    d.copy { dictionaryOpenProgress.value = it }
                    Log.d(GameActivityViewModel::class.simpleName, "dictionary copied")
                }

                DictionaryAvailability.NEEDS_FETCH -> {
                    Log.d(GameActivityViewModel::class.simpleName, "fetching dictionary")
                    dictionaryStatusAsLiveData.value = DictionaryStatus.FETCHING
                    dictionaryOpenProgress.value = DictionaryOpenStatus.Pending
                    d.fetch { dictionaryOpenProgress.value = it }
                    Log.d(GameActivityViewModel::class.simpleName, "dictionary fetched")
                }

                else -> {}
            }
            Log.d(GameActivityViewModel::class.simpleName, "opening dictionary")
            dictionaryStatusAsLiveData.value = DictionaryStatus.OPENING
            dictionaryOpenProgress.value = DictionaryOpenStatus.Pending

            // Opening runs on the IO dispatcher while status updates stay on the calling
            // dispatcher.
            val opened = withContext(Dispatchers.IO) {
                d.open(customDictionary)
            }

            if (!opened)
                // A false result is turned into an exception so it takes the same fallback path as
                // any other failure.
                throw IOException("Failed to open dictionary")

            Log.d(GameActivityViewModel::class.simpleName, "dictionary opened")
            dictionaryStatusAsLiveData.value = DictionaryStatus.OPENED
        } catch (e: CancellationException) {
            Log.w(GameActivityViewModel::class.simpleName, "Opening of dictionary cancelled")
            d.close()
        } catch (e: Exception) {
            Log.e(GameActivityViewModel::class.simpleName, "Failed to open dictionary", e)
            d.close()
            // The failed dictionary is replaced by an UndefinedDictionary for the same language,
            // so the game keeps a usable dictionary and the status shows FAILED.
            val dd = UndefinedDictionary(d.language)
            dictionaryAsLiveData.value = dd
            dictionary = dd
            dictionaryStatusAsLiveData.value = DictionaryStatus.FAILED
        }
    }

    fun invalidateDictionaryFilterResults() {
        dictionaryFilterResults = null
    }

    suspend fun filterDictionary(letters: LetterPool, progress: (Int) -> Unit): FilterResults {
        // Cached results are returned whatever letters are passed, until
        // invalidateDictionaryFilterResults is called.
        dictionaryFilterResults?.let {
            return it
        }

        // Throws IllegalStateException when no dictionary has been opened.
        val d = dictionary ?: error("Dictionary is null")
            val f = DictionaryFilter(d.language, letters, 10)

        return f.filter(d, progress).also {
            dictionaryFilterResults = it
        }
    }

    suspend fun exists(word: String, languageType: LanguageType): Boolean {
        return wordsDao.exists(word, languageType.id)
    }

    /**
     * Takes the supplied letterpool, extracts all green words and enters them.
     *
     * Returns the result of adding the high score, or -1 if there is nothing to enter.
     */

    suspend fun addHighScore(letters: LetterPool, languageType: LanguageType, elapsedTime: Int): Long {
        // Returns -1 when no dictionary is set, since words cannot be formatted without its
        // language.
        val language = dictionary?.language ?: return -1L

        // Each green word is paired with its dictionary-formatted text. The text is what gets
        // stored and measured.
        val letterPoolWords = letters
            .flatMap { it.getAllWords(true) }
            .filter { it.isAllGreen() }
            .map {
                Pair(it, language.formatWordForDictionary(it))
            }

        if (letterPoolWords.isEmpty())
            return -1L

        // count letters that are part of a green word
        val numberOfUsedLetters = letters.count { it.getAllWords(false).any { w -> w.isAllGreen() }  }

        // find the best and longest word
        val bestWord = letterPoolWords
            .sortedByDescending { (_, text) -> text.length }
            .maxByOrNull { (word, _) -> word.points } ?: return -1L

        // Sorting first breaks ties, because maxByOrNull keeps the first maximum. Take B with 7
        // letters and 8 points, and C with 7 letters and 5 points. Sorted by points, B comes
        // first, so B becomes the longest word. In the same way, the best word among equal-point
        // words is the one with the longest text.
        val longestWord = letterPoolWords
            .sortedByDescending { (word, _) -> word.points }
            .maxByOrNull { (_, text) -> text.length } ?: return -1L

        return withContext(Dispatchers.IO) {
            // All existence checks run before any insert, so a word counts as distinct only if it
            // was absent before this call. A word appearing twice in the pool is marked distinct
            // both times and incremented twice.
            letterPoolWords.forEach { (word, s) ->
                word.isDistinct = !exists(s, languageType)
            }
            // transform into database db.Word format
            letterPoolWords.forEach { (_, s) ->
                wordsDao.addOrIncrement(de.fenverio.wordmix.data.words.Word(
                        word = s,
                        language = languageType.id,
                        points = language.getWordPoints(s),
                ))
            }

            // The finally block schedules posting of scores even when the insert throws; the
            // exception still propagates to the caller.
            try {
                // The score is pointsPlus minus pointsMinus; for example, 40 and 6 give 34.
                val highScore = HighScore(
                        language = languageType.id,
                        points = letters.pointsPlus - letters.pointsMinus,
                        numberOfWords = letterPoolWords.size,
                        numberOfUsedLetters = numberOfUsedLetters,
                        numberOfLetters = letters.size,
                        elapsedTime = elapsedTime,
                        longestWord = longestWord.second,
                        longestWordPoints = longestWord.first.points,
                        bestWord = bestWord.second,
                        bestWordPoints = bestWord.first.points,
                )
                highScoreDao.addHighScore(highScore)

            } finally {
                RanksPostService.schedulePostScores(application)
            }
        }
    }

    fun vibrate(duration: Long) {
        // doVibrate comes from the preferences read in loadTheme.
        if (doVibrate) vibrator.vibrate(duration)
    }

    fun speak(word: Word) {
        speak(word.toString())
    }

    private fun speak(word: String) {
        // Speaking requires all three conditions: a successfully initialized engine, an available
        // locale, and speech switched on.
        if (ttsStatus != TextToSpeech.SUCCESS) return

        if (speechAvailable.value == false) return

        if (speechOn.value == false) return

        Log.d(GameActivityViewModel::class.simpleName, "Speaking: $word")

        val bundle = Bundle()
        bundle.putString("language", dictionary?.language?.type?.shortName ?: "")
        analytics.logEvent("speak_word_game", bundle)
        // QUEUE_FLUSH drops any utterance still queued. The word itself serves as the utterance
        // id.
        tts.speak(word, TextToSpeech.QUEUE_FLUSH, null, word)
    }
}
