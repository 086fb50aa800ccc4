/*
 * Builds the state of the results screen after a word-mix game from the arguments bundle: the
 * letter pool, the language, the high score id and the elapsed time. The init block goes through
 * every letter once. It marks a letter as used when its horizontal or vertical word is all green,
 * and it collects valid words. It then sorts the letters by locale collation and the words by
 * greenness and points. Two coroutines then fill gameStats from the high score DAO and ranksToShow
 * from the ranks manager. Until they finish, gameStats emits nothing and ranksToShow stays empty.
 * The companion makeBundle writes the keys that init reads back, so the key names must match on
 * both sides.
 */
package de.fenverio.ui.results

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import de.fenverio.ui.game.R
import de.fenverio.wordmix.data.highscore.HighScoreDao
import de.fenverio.wordmix.dictionary.WordStatus
import de.fenverio.wordmix.extensions.formatWordForDisplay
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageOptions
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.asLongValue
import de.fenverio.wordmix.language.from
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.Word
import de.fenverio.wordmix.ranks.OrderBy
import de.fenverio.wordmix.ranks.Rank
import de.fenverio.wordmix.ranks.RanksManager
import java.text.Collator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class ResultsViewModel(
    private val app: Application,
    private val highScoreDao: HighScoreDao,
    private val ranksManager: RanksManager,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(app) {
    val words = mutableListOf<Word>()
    val usedLetters = mutableListOf<Letter>()
    private val unusedLetters = mutableListOf<Letter>()

    /**
     * Stays null until calculateGameStats returns; filterNotNull keeps that first null from ever
     * reaching collectors.
     */
    private val _gameStats = MutableStateFlow<GameStats?>(null)
    val gameStats: Flow<GameStats> = _gameStats.filterNotNull()
    val ranksToShow = MutableStateFlow<List<Rank>>(emptyList())

    val letters: LetterPool
    val language: Language
    private val highscoreId: Long
    private val gameDuration: Int

    val hasDistinct: Boolean
    val points: Int
    val minusPoints: Int
    val validWords: Int

    init {
        // A missing letters entry throws IllegalStateException, so the screen cannot be built
        // without a pool.
        letters = savedStateHandle["letters"] ?: error("Intent requires letters")
        val options = LanguageOptions(savedStateHandle["languageOptions"] ?: 0L)
        val type: LanguageTypes = savedStateHandle.get<Any>("language") as LanguageTypes

        language = Language.from(type, options)

        // makeBundle stores -1 for a null id, and calculateGameStats then turns the unmatched id
        // into a null place.
        highscoreId = savedStateHandle["highscore_id"] ?: -1L
        // Holds the elapsedTime given to makeBundle, which gameDurationString formats as minutes
        // and seconds.
        gameDuration = savedStateHandle["game_start_time"] ?: 0

        // collect words and split letters into used and unused ones
        var hasDistinct = false
        letters.forEach { letter ->
            var isUsed = false

            letter.horizontalWord.let { word ->
                if (word.isWord) {
                    if (word.isAllGreen()) {
                        isUsed = true
                        if (word.isDistinct) hasDistinct = true
                    }
                    // Only a letter whose left is null adds its horizontal word, so a word
                    // spanning several letters is not added once for each of them; the vertical
                    // check below does the same with top.
                    if (word.status == WordStatus.WORD_IS_VALID && letter.left == null) this.words += word
                }
            }
            letter.verticalWord.let { word ->
                if (word.isWord) {
                    if (word.isAllGreen()) {
                        isUsed = true
                        if (word.isDistinct) hasDistinct = true
                    }
                    if ((word.status == WordStatus.WORD_IS_VALID) && letter.top == null) this.words += word
                }
            }

            // A letter counts as used if a green word runs through it in either direction, so a
            // letter green in only one direction is still used.
            if (isUsed) usedLetters += letter else unusedLetters += letter
        }

        // The collator orders letters by the rules of the game's language rather than by raw
        // character codes.
        val collator = Collator.getInstance(language.type.locale)

        // order used and skipped letters alphabetically
        usedLetters.sortWith(Comparator { o1, o2 ->
            collator.compare(o1.currentLetter, o2.currentLetter)
        })
        unusedLetters.sortWith(Comparator { o1, o2 ->
            collator.compare(o1.currentLetter, o2.currentLetter)
        })

        // sort words to show green words first, then by points descending
        words.sortWith(Comparator { w1, w2 ->
            when {
                // Green words come first, then higher points. For example, a green word worth 3
                // sorts before a non-green word worth 9, and two green words worth 5 and 8 end up
                // as 8, then 5.
                w1.isAllGreen() && !w2.isAllGreen() -> -1
                !w1.isAllGreen() && w2.isAllGreen() -> 1
                w1.points > w2.points -> -1
                w1.points < w2.points -> 1
                else -> 0
            }
        })

        this.hasDistinct = hasDistinct
        // The net score comes from the pool's own totals. minusPoints covers only the letters left
        // unused.
        this.points = letters.pointsPlus - letters.pointsMinus
        this.minusPoints = unusedLetters.sumOf { l -> l.points }
        this.validWords = words.count { it.isAllGreen() }

        viewModelScope.launch {
            _gameStats.value = calculateGameStats()
        }

        viewModelScope.launch {
            // first() takes a single snapshot of the ranking instead of following later updates.
            val ranks = ranksManager.getOrderedRanks(language.type, OrderBy.TOTAL_POINTS).first()

            // show the own rank with one row before and one row after it
            val index = ranks.indexOfFirst { it.isSelf }
            if (index < 0) return@launch

            // Takes the own row with one neighbour on each side. For example, index 5 drops 4 rows
            // and keeps rows 4 to 6. At index 0 the drop is clamped to 0, so the own row and the
            // two rows after it are shown.
            ranksToShow.value = ranks.drop((index - 1).coerceAtLeast(0)).take(3)
        }
    }

    class Factory(
        private val app: Application,
        private val dao: HighScoreDao,
        private val ranksManager: RanksManager,
        private val arguments: Bundle
    ) : ViewModelProvider.Factory {
        /**
         * requireActivity and requireArguments throw if the fragment is not attached or has no
         * arguments.
         */
        constructor(f: Fragment, dao: HighScoreDao, ranksManager: RanksManager) :
                this(f.requireActivity().application, dao, ranksManager, f.requireArguments())

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ResultsViewModel(
                app,
                dao,
                ranksManager,
                SavedStateHandle.createHandle(null, arguments)
            ) as T
        }
    }

    /**
     * True only when no letter landed in unusedLetters.
     */
    val isPerfect: Boolean
        get() = usedLetters.size == letters.size

    fun gameDurationString(): String {
        // For example, 125 gives "2:05".
        return String.format("%d:%02d", gameDuration / 60, gameDuration % 60)
    }

    fun getUnusedLettersString(): String {
        return unusedLetters.joinToString(", ") {
            language.formatLetterForDisplay(it.currentLetter)
        }
    }

    fun getShareString(): String {
        var text = app.getString(R.string.share_highscore_title) + "\n"

        // The postfix adds a final newline, so with no green words this adds just an empty line
        // after the title.
        text += words.filter { it.isAllGreen() }.map { w ->
            language.formatWordForDisplay(w) + " +" + w.points
        }.joinToString(separator = "\n", postfix = "\n")

        // The bracketed penalty line appears only when some letter went unused.
        if (unusedLetters.isNotEmpty()) {
            text += "[" + getUnusedLettersString() + "] -" + minusPoints + "\n"
        }

        // %+d always prints a sign, as in "= +12" or "= -3".
        text += String.format("= %+d", letters.pointsPlus - letters.pointsMinus)

        return text
    }

    private suspend fun calculateGameStats(): GameStats {
        // The scores are sorted by points descending, so an index plus one is the game's place. An
        // id that is not found gives 0, which takeIf turns into null.
        val scores = highScoreDao.getHighScores(language.type.id, null).sortedByDescending { it.points }
        val totalPoints = highScoreDao.totalPoints(language.type.id) ?: 0
        val numberOfGamesPlayed = highScoreDao.numberOfTotalGames(language.type.id) ?: 0
        val numberOfWordsFound = highScoreDao.numberOfWords(language.type.id) ?: 0

        val numberInList = scores.indexOfFirst { it.id == highscoreId } + 1

        return GameStats(
            numberInList.takeIf { it > 0 },
            totalPoints,
            numberOfGamesPlayed,
            numberOfWordsFound,
            scores.size
        )
    }

    companion object {
        fun makeBundle(
            letters: LetterPool, language: Language,
            useDictionary: Boolean, timeout: Int, elapsedTime: Int, highScoreId: Long?
        ): Bundle {
            return Bundle().apply {
                putParcelable("letters", letters)
                putSerializable("language", language.type)
                putLong("languageOptions", language.options.asLongValue)
                putBoolean("useDictionary", useDictionary)
                putInt("default_timeout", timeout)
                // A null id is stored as -1, the same default that init falls back to.
                putLong("highscore_id", highScoreId ?: -1L)
                putInt("game_start_time", elapsedTime)
            }
        }
    }
}
