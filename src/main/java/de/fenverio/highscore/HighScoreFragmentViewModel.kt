/*
 * Loads high scores from the DAO for the current language, letter-count and sort filters, sorts
 * them off the main thread, and posts the result to LiveData for the screen. The same reload also
 * builds the letter-count filter choices. A reload runs whenever a filter property changes and
 * after clearHighScores. Each reload is a coroutine in viewModelScope, and starting one cancels
 * the previous one.
 */
package de.fenverio.highscore

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.fenverio.wordmix.R
import de.fenverio.wordmix.data.highscore.HighScore
import de.fenverio.wordmix.data.highscore.HighScoreDao
import de.fenverio.wordmix.language.LanguageTypes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HighScoreFragmentViewModel(
    private val application: Application,
    private val dao: HighScoreDao
) : ViewModel() {

    /**
     * Holds the latest filtered and sorted list; reloadData updates it with postValue and it
     * starts empty.
     */
    val data = MutableLiveData(DataAvailable(emptyList()))
    /**
     * Holds the spinner labels, a parallel list of letter-count values and the selected index, all
     * empty until the first reload.
     */
    val letterFilterChoices = MutableLiveData(LetterFilterChoices(emptyList(), emptyList(), 0))

    /**
     * Set true by the first reload and never reset.
     */
    private var loaded = false

    /**
     * The most recent reload; it is cancelled when a newer one starts, so an older reload is
     * stopped rather than left to post its results afterwards.
     */
    private var reloadJob: Job? = null

    /**
     * Each setter reloads only when the value actually changes, so reassigning the current value
     * runs no query; the first language set always loads, even when it equals the default.
     */
    var filterLanguage: LanguageTypes = LanguageTypes.UNDEFINED
        set(value) {
            if (field != value || !loaded) {
                field = value
                reloadData()
            }
        }

    /**
     * Null means no letter-count filter, which matches the "all tiles" entry in
     * letterFilterChoices.
     */
    var filterNumberOfLetters: Int? = null
        set(value) {
            if (field != value) {
                field = value
                reloadData()
            }
        }

    var orderBy: OrderBy = OrderBy.POINTS
        set(value) {
            if (field != value) {
                field = value
                reloadData()
            }
        }

    fun clearHighScores(): Job = viewModelScope.launch {
        // ALL is sent as a null language id and any other language sends its own id.
        dao.deleteHighScores(if (filterLanguage == LanguageTypes.ALL) null else filterLanguage.id)

        // Runs only after the delete returns, so the reloaded lists reflect the deletion.
        reloadData()
    }

    /**
     * The sort runs on Dispatchers.Default and reads orderBy at sort time. sortedBy is stable, so
     * ties keep the DAO's order. Under ELAPSED_TIME, entries with negative points are dropped.
     */
    private suspend fun getHighScores(language: LanguageTypes, letters: Int?): List<HighScore> {
        return dao.getHighScores(language, letters)
            .let { highScores ->
                withContext(Dispatchers.Default) {
                    highScores
                        .sortedBy {
                            when (orderBy) {
                                // Negating the key gives descending order: points 120 and 80
                                // become -120 and -80, so 120 comes first. Elapsed time stays
                                // ascending, so the shortest time is first.
                                OrderBy.POINTS -> -it.points
                                OrderBy.NUMBER_OF_WORDS -> -it.numberOfWords
                                OrderBy.ELAPSED_TIME -> it.elapsedTime
                            }
                        }
                        .let { if (orderBy != OrderBy.ELAPSED_TIME) it else it.filter { e -> e.points >= 0 } }
                }
            }
    }

    /**
     * Posts the filtered list first, then makes one extra query per letter count from 8 to 32 to
     * build the filter choices.
     */
    private fun reloadData(): Job = viewModelScope.launch {
        loaded = true
        val data = getHighScores(filterLanguage, filterNumberOfLetters)
        this@HighScoreFragmentViewModel.data.postValue(DataAvailable(data))

        var selection = 0

        val labels = mutableListOf<String>()
        val values = mutableListOf<Int?>()
        labels += application.getString(R.string.all_tiles)
        values += null

        // offer only letter counts that have scores, plus the currently selected one
        for (i in 8..32) {
            // Queries with the current language but ignores the current letter filter.
            val data = getHighScores(filterLanguage, i)
            // Skips counts with no scores unless the count is the selected one; a selected 12 with
            // no scores is still offered.
            if ((filterNumberOfLetters == null || i != filterNumberOfLetters) && data.isEmpty()) continue
            if (filterNumberOfLetters != null && i == filterNumberOfLetters)
                // Set to the index the entry is about to take: after "all tiles", 8 and 10, a
                // selected 12 gets index 3.
                selection = values.size
            labels += "$i ${application.getString(R.string.prefs_number_of_letters_suffix)}"
            values += i
        }

        this@HighScoreFragmentViewModel.letterFilterChoices.postValue(
            LetterFilterChoices(
                labels,
                values,
                selection
            )
        )
    }.also { job ->
        reloadJob?.cancel()
        // The previous job was cancelled just above, so only this job stays tracked.
        reloadJob = job
    }

    class DataAvailable(val data: List<HighScore>)
    class LetterFilterChoices(
        val items: List<String>,
        val values: List<Int?>,
        val selection: Int
    )
}
