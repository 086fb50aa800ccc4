/*
 * Loads high scores for the high-score screen and publishes them with the choices for a
 * letter-count filter spinner. Changing the language, the letter count or the sort order starts a
 * reload on a background thread. That thread queries the database while holding a lock on it and
 * posts the results to LiveData. The database is opened in init and closed in onCleared under the
 * same lock, so a reload that runs after closing sees isOpen false and posts nothing.
 */
package de.fenverio.wordmix.highscore

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import de.fenverio.wordmix.R
import de.fenverio.wordmix.database.HighScoreDB
import de.fenverio.wordmix.database.WordsDB
import de.fenverio.wordmix.database.entities.HighScoreDao
import de.fenverio.wordmix.language.LanguageType
import kotlin.concurrent.thread

class HighScoreFragmentViewModel(application: Application): AndroidViewModel(application) {
    enum class AnimationStyle {
        None, Slide, Shuffle
    }

    /**
     * Observers get the list together with the animation to use when showing it.
     */
    val data = MutableLiveData(DataAvailable(emptyList(), AnimationStyle.None))
    val letterFilterChoices = MutableLiveData(LetterFilterChoices(emptyList(), emptyList(), 0))

    private val context = application
    private val db = HighScoreDB(application)

    var filterLanguage = LanguageType.ALL
        set(value) {
            // Setting the same value again does nothing, so no extra reload happens.
            if (field != value) {
                field = value
                reloadData(AnimationStyle.Slide)
            }
        }

    /**
     * May be null, in which case all letters will be shown.
     */
    var filterNumberOfLetters: Int? = null
        set(value) {
            if (field != value) {
                field = value
                reloadData(AnimationStyle.Slide)
            }
        }

    var orderBy: OrderBy = OrderBy.POINTS
        set(value) {
            if (field != value) {
                field = value
                // A new sort order keeps the same entries, so it uses Shuffle. Filter changes use
                // Slide.
                reloadData(AnimationStyle.Shuffle)
            }
        }

    init {
        // The database must be open before the first reload, because reloadData skips its work
        // while the database is closed.
        db.open()
        reloadData(AnimationStyle.Slide)
    }

    fun clearHighscores() {
        // Runs on the calling thread and does nothing if onCleared has already closed the
        // database.
        if (!db.isOpen) return

        /* also clear the saved words of this language */
        val wdb = WordsDB(getApplication())
        // This second database is opened and closed within this call only.
        wdb.open()

        db.clearHighScores(filterLanguage.id)
        wdb.clearWords(filterLanguage)
        wdb.close()

        reloadData(AnimationStyle.Slide)
    }

    override fun onCleared() {
        synchronized(db) {
            db.close()
        }
    }

    fun reloadData(animation: AnimationStyle) {
        // Each call starts its own thread, and the lock makes overlapping reloads run one after
        // another. The filter fields are read when the thread runs, not when the call is made.
        // postValue lets the results be delivered from off the main thread.
        thread {
            synchronized(db) {
                if (db.isOpen) {
                    // With no letter filter, -1 is passed as the count. The last argument is true
                    // only when sorting by elapsed time.
                    data.postValue(DataAvailable(
                        db.getHighScores(
                            filterLanguage,
                            filterNumberOfLetters ?: -1,
                            orderBy.sql,
                            orderBy == OrderBy.ELAPSED_TIME
                        ),
                        animation
                    ))

                    /* also update spinner */
                    val allTilesString = mutableListOf<String>()
                    val allTilesInt = mutableListOf<Int?>()
                    // Index into both spinner lists. It stays 0, the "all tiles" entry, when no
                    // count is filtered.
                    var selection = 0

                    allTilesString.add(context.getString(R.string.all_tiles))
                    allTilesInt.add(null)

                    // An entry is added for each count from 8 to 32 that has scores, or that is
                    // the current filter even if it has none. Example: with filter 10 and scores
                    // only at 8 and 12, values become [null, 8, 10, 12] and selection becomes 2.
                    for (i in 8..32) {
                        val scores = db.getHighScores(filterLanguage, i, orderBy.sql, orderBy == OrderBy.ELAPSED_TIME)

                        if (filterNumberOfLetters != null && i == filterNumberOfLetters || scores.isNotEmpty()) {
                            if (filterNumberOfLetters != null && i == filterNumberOfLetters)
                                // Uses the size before the add, which is the index of the entry
                                // about to be added.
                                selection = allTilesInt.size

                            allTilesInt.add(i)
                            allTilesString.add("$i " + context.getString(R.string.prefs_number_of_letters_suffix))
                        }
                    }

                    letterFilterChoices.postValue(LetterFilterChoices(allTilesString, allTilesInt, selection))
                }
            }
        }
    }

    class DataAvailable(
        val data: List<HighScoreDao>,
        val animation: AnimationStyle
    )

    /**
     * items holds the labels and values holds the matching counts, in the same order, and
     * selection indexes both.
     */
    class LetterFilterChoices(
        val items: List<String>,
        val values: List<Int?>,
        val selection: Int
    )
}
