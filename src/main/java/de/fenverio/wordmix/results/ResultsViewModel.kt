/*
 * Builds the results screen's data from the finished game's argument bundle, which the companion's
 * makeBundle fills under the same keys. The init block walks every letter of the pool once,
 * sorting letters into used and unused, collecting each valid word once, and then derives the
 * totals. Those values are fixed after construction, while rank starts null and is filled later by
 * a coroutine that looks up this game's place in the stored high scores. The share text and the
 * unused-letters string are rebuilt from these lists each time they are read.
 */
package de.fenverio.wordmix.results

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import de.fenverio.wordmix.R
import de.fenverio.wordmix.database.HighScoreDB
import de.fenverio.wordmix.database.entities.Rank
import de.fenverio.wordmix.highscore.OrderBy
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageOptions
import de.fenverio.wordmix.language.LanguageType
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.Word
import de.fenverio.wordmix.model.WordStatus
import de.fenverio.wordmix.ranks.createMyRank
import java.text.Collator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ResultsViewModel(
    val app: Application,
    arguments: Bundle
): AndroidViewModel(app) {
    class Factory(
        private val app: Application,
        private val arguments: Bundle
    ): ViewModelProvider.Factory {
        /**
         * Takes the application and arguments from the fragment; requireActivity and
         * requireArguments throw if the fragment is not attached or has no arguments.
         */
        constructor(f: Fragment) : this(
            f.requireActivity().application,
            f.requireArguments()
        )
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ResultsViewModel(app, arguments) as T
        }
    }

    /**
     * Stays null until calculateRank finishes, and stays null if the database cannot be opened or
     * this game's id is not in the list.
     */
    val rank = MutableLiveData<RankData?>(null)
    /**
     * Holds only words whose status is WORD_IS_VALID, each once, in the order set by the
     * comparator in init.
     */
    val words = mutableListOf<Word>()
    val usedLetters = mutableListOf<Letter>()
    /**
     * Letters that are in no all-green word; their points sum to minusPoints.
     */
    private val unusedLetters = mutableListOf<Letter>()
    val letters: LetterPool
    val language: Language
    val highscoreId: Long
    private val gameDuration: Int
    val hasDistinct: Boolean
    val points: Int
    val minusPoints: Int
    val validWords: Int

    val unusedLettersString: String
        get() = unusedLetters.joinToString(", ") {
            language.formatLetterForDisplay(it.currentLetter)
        }

    /**
     * With one all-green word worth 5 and unused letters worth 2, this reads the title, the word
     * with "+5", the bracketed letters with "-2", and a final "= +3" if the pool totals agree.
     */
    val shareString: String
        get() {
            var str = app.getString(R.string.share_highscore_title) + "\n"

            str += words.filter { it.isAllGreen() }.map {
                language.formatWordForDisplay(it) + " +" + it.points + "\n"
            }.joinToString("")

            if (unusedLetters.isNotEmpty())
                str += "[" + unusedLettersString + "] -" + minusPoints + "\n"

            // Uses the same difference as points, so the shared total matches the screen's total
            // row.
            str += String.format("= %+d", letters.pointsPlus - letters.pointsMinus)
            return str
        }

    init {
        letters = arguments.getParcelable("letters")
            ?: throw IllegalStateException("Intent requires letters")

        // A missing language entry makes this cast fail, just as a missing letters entry throws
        // above.
        language = Language.from(arguments.getSerializable("language") as LanguageType)
        language.options = LanguageOptions(
            arguments.getLong("languageOptions", 0)
        )
        // The default -1 is what makeBundle stores when no high score id was given.
        highscoreId = arguments.getLong("highscore_id", -1)

        // Read back as a duration and formatted by gameDurationString.
        gameDuration = arguments.getInt("game_start_time", 0)

        var hasDistinct = false
        letters.forEach { letter ->
            var right = letter.horizontalWord
            // A letter counts as used when either its horizontal or its vertical word is all
            // green.
            if (right.isWord) {
                if (right.isAllGreen()) {
                    if (right.isDistinct) hasDistinct = true
                    usedLetters.add(letter)
                }

                if (right.status == WordStatus.WORD_IS_VALID) {
                    // Every letter of a word sees that word, but only its first letter (no left
                    // neighbour) adds it, so each word is listed once.
                    if (letter.left == null) words.add(letter.horizontalWord)
                }
            }

            var below = letter.verticalWord
            if (below.isWord) {
                if (below.isAllGreen()) {
                    if (below.isDistinct) hasDistinct = true
                    // The check keeps a letter that lies in two all-green words from being listed
                    // twice.
                    if (!usedLetters.contains(letter)) {
                        usedLetters.add(letter)
                    }
                }

                if (below.status == WordStatus.WORD_IS_VALID) {
                    if (letter.top == null) words.add(letter.verticalWord)
                }
            }

            if (!usedLetters.contains(letter)) {
                unusedLetters.add(letter)
            }
        }

        val collator = Collator.getInstance(language.locale)

        // sort used letters alphabetically
        usedLetters.sortWith { l1, l2 -> collator.compare(l1.currentLetter, l2.currentLetter) }

        // sort unused letters alphabetically
        unusedLetters.sortWith { l1, l2 -> collator.compare(l1.currentLetter, l2.currentLetter) }

        // sort all-green words first, then from highest points to lowest
        words.sortWith { word1, word2 ->
            if (word1.isAllGreen() && !word2.isAllGreen())
                -1
            else if (!word1.isAllGreen() && word2.isAllGreen())
                // All-green words come before the rest, and within each group more points come
                // first: green 5, other 8, green 9 sorts to green 9, green 5, other 8.
                1
            else if (word1.points < word2.points)
                1
            else if (word1.points > word2.points)
                -1
            else
                0
        }

        this.hasDistinct = hasDistinct
        points = letters.pointsPlus - letters.pointsMinus
        minusPoints = unusedLetters.sumOf { it.points }
        validWords = words.count { it.isAllGreen() }

        // Runs on the main dispatcher, so rank is set with value rather than postValue, and is
        // cancelled if the ViewModel is cleared first.
        viewModelScope.launch {
            rank.value = calculateRank()
        }
    }

    /**
     * Treats the value as seconds: 125 gives "2:05".
     */
    fun gameDurationString() = String.format("%d:%02d", gameDuration / 60, gameDuration % 60)

    fun isPerfect(): Boolean {
        // True only when every letter of the pool is in some all-green word.
        return letters.size == usedLetters.size
    }

    private suspend fun calculateRank(): RankData? {
        val hsdb = HighScoreDB(app)
        // The database is opened, read and closed on the IO dispatcher; finally closes it even if
        // a query throws.
        val (me, highscores) = withContext(Dispatchers.IO) {
            if (hsdb.open()) {
                try {
                    createMyRank(hsdb, 0, null, LanguageType.ALL) to hsdb.getHighScores(
                        language.type,
                        -1,
                        OrderBy.POINTS.sql,
                        false
                    )
                } finally {
                    hsdb.close()
                }
            }
            else null to null
        }

        if (me == null) return null
        if (highscores == null) return null

        // The list is ordered by points, so index i is place i + 1: index 2 out of 10 entries
        // gives rank 3 of 10.
        val i = highscores.indexOfFirst { it.id == highscoreId }
        return if (i >= 0)
            RankData(Rank(i + 1, me, true), highscores.size)
        else
            null
    }

    companion object {
        /**
         * The keys here must match those read in init, or construction fails or falls back to
         * defaults.
         */
        fun makeBundle(letters: LetterPool, language: Language, useDictionary: Boolean, timeMultiplier: Int, gameStartTime: Int, highscoreId: Long?): Bundle {
            val extras = Bundle()
            extras.putParcelable("letters", letters)
            extras.putSerializable("language", language.type)
            extras.putLong("languageOptions", language.options.asLongValue)
            extras.putBoolean("useDictionary", useDictionary)
            extras.putInt("default_timeout", timeMultiplier)
            extras.putLong("highscore_id", highscoreId ?: -1)
            extras.putInt("game_start_time", gameStartTime)

            return extras
        }
    }


}
