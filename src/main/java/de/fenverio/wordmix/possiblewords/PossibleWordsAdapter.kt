/*
 * Shows each possible word in a list row with its points, and colours the letters that can be laid
 * from the pool. setLetters stores the filter results and the available and mandatory flags for
 * each pool letter, then replaces the list. getView renders a row and calls constructAndSpanWord,
 * which backtracks over pool letters to find an assignment for the whole word and colours each
 * position as the search unwinds. The available array is shared by all rows; the search toggles
 * entries in it and restores each one before returning.
 */
package de.fenverio.wordmix.possiblewords

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat

import de.fenverio.wordmix.extensions.formatWordForDisplay
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.isJoker
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.PossibleWord
import de.fenverio.wordmix.possiblewords.databinding.PossibleWordListItemBinding
import de.fenverio.wordmix.solver.dictionaryfilter.FilterResults

/**
 * The adapter to show the points and highlighted letters for each possible word
 */
class PossibleWordsAdapter(context: Context, private val language: Language, letters: LetterPool) :
    ArrayAdapter<PossibleWord>(context, R.layout.possible_word_list_item) {
    private val mandatoryColor = ContextCompat.getColor(context, R.color.possible_words_mandatory)
    private val jokerColor = ContextCompat.getColor(context, R.color.possible_words_joker)

    /**
     * Indexed by pool letter id, one flag per letter in the pool; setLetters replaces these with
     * the caller's arrays by reference.
     */
    private var available = BooleanArray(letters.size)
    private var mandatory = BooleanArray(letters.size)

    private var filterResults: FilterResults? = null
    /**
     * One span object per word position, because setting the same span object again moves it
     * instead of adding a second range; this assumes no word is longer than the pool.
     */
    private var mandatorySpans = Array(letters.size) {
        ForegroundColorSpan(mandatoryColor)
    }
    private var jokerSpans = Array(letters.size) {
        ForegroundColorSpan(jokerColor)
    }

    /**
     * Updates the letters in this adapter.
     * Needs to be called before any list changes, because the view uses the letters
     */
    fun setLetters(
        filterResults: FilterResults,
        words: List<PossibleWord>,
        available: BooleanArray,
        mandatory: BooleanArray
    ) {
        // The fields are set before addAll, which notifies the list, so rows that redraw already
        // see the new state.
        this.filterResults = filterResults
        this.mandatory = mandatory
        this.available = available
        clear()
        addAll(words)
    }

    /**
     * Returns true when every position from wordPosition to the end can be matched to a distinct
     * available pool letter. For each candidate pool letter of the current letter, it marks that
     * letter used, recurses, then restores it; a successful match colours this position's
     * character range.
     */
    private fun constructAndSpanWord(
        spannable: Spannable, word: PossibleWord,
        wordPosition: Int, spannablePosition: Int,
        available: BooleanArray
    ): Boolean {
        val letter = word[wordPosition]
        // Without filter results nothing is matched, so the row stays uncoloured.
        val lettersPerFace = filterResults?.getLettersPerFace(letter) ?: return false
        // A letter may take more than one display character, so spans and the next position
        // advance by this length.
        val displayLetters = language.formatLetterForDisplay(letter)

        var success = false
        var mandatoryUsed = false
        outer@ for (i in lettersPerFace.indices) {
            if (!available[lettersPerFace[i].id])
                continue

            // Once one candidate has worked, a later candidate with the same letter and mandatory
            // flag as an earlier available one would give the same colouring, so it is skipped to
            // prune the search.
            if (success) {
                val lpf = lettersPerFace[i]
                // we are currently in an OR, check for duplicate choices at the same level
                for (k in 0 until i) {
                    val copy = lettersPerFace[k]
                    if (!available[copy.id])
                        continue
                    if (lpf.currentLetter == copy.currentLetter && mandatory[lpf.id] == mandatory[copy.id]) {
                        // this check mostly removes duplicates if blank joker choices are available several times
                        continue@outer
                    }
                }
            }

            // The last position matches as soon as one available candidate exists.
            val match = if (wordPosition == word.size - 1) {
                true
            } else {
                // AND condition, we need to have all of the following in the chain
                available[lettersPerFace[i].id] = false
                constructAndSpanWord(
                    spannable, word, wordPosition + 1,
                    spannablePosition + displayLetters.length, available
                ).also {
                    available[lettersPerFace[i].id] = true
                }
            }

            if (match) {
                // Only the first mandatory match colours the position; for example, if pool
                // letters 0 (mandatory) and 3 both complete the word, letter 0 sets the mandatory
                // colour and letter 3 adds nothing.
                if (!mandatoryUsed && mandatory[lettersPerFace[i].id]) {
                    mandatoryUsed = true
                    spannable.setSpan(
                        mandatorySpans[wordPosition],
                        spannablePosition,
                        spannablePosition + displayLetters.length,
                        0
                    )
                }

                // The joker colour is used only when the first successful candidate is a joker and
                // no mandatory match came before it; it then also blocks a later mandatory colour.
                if (!mandatoryUsed && !success && isJoker(lettersPerFace[i].currentLetter)) {
                    mandatoryUsed = true
                    spannable.setSpan(
                        jokerSpans[wordPosition],
                        spannablePosition,
                        spannablePosition + displayLetters.length,
                        0
                    )
                }

                success = true
            }
        }
        return success
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView
            ?: LayoutInflater.from(context)
                .inflate(R.layout.possible_word_list_item, parent, false)
        val binding = PossibleWordListItemBinding.bind(view)

        val word = getItem(position) ?: throw IllegalStateException("Word cannot be null")

        binding.image.visibility = View.GONE
        val textView = binding.wordTextView.apply {
            // The SPANNABLE buffer type makes the TextView keep a Spannable, which the cast below
            // relies on.
            setText(language.formatWordForDisplay(word), TextView.BufferType.SPANNABLE)
        }

        val text = textView.text
        // Starts the search at the first letter and first character, using the shared available
        // flags.
        constructAndSpanWord(text as Spannable, word, 0, 0, available)

        binding.pointsLabel.text = "+" + word.points
        return view
    }
}
