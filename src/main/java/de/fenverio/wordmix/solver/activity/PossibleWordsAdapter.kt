/*
 * Lists possible words with their points and colours the characters that need a mandatory letter
 * or a joker. setLetters stores the filter results and the per-letter available and mandatory
 * flags, indexed by letter id, and replaces the word list. getView puts the word's display text
 * into a spannable and calls constructAndSpanWord, a depth-first search that picks a usable letter
 * face for each word position, marks that face as used while it recurses and frees it afterwards.
 * Spans come from arrays prepared in advance, one per word position.
 */
package de.fenverio.wordmix.solver.activity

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
import de.fenverio.wordmix.R
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.PossibleWord
import de.fenverio.wordmix.solver.dictionaryfilter.FilterResults

class PossibleWordsAdapter(
    context: Context,
    private val language: Language,
    letters: LetterPool,
) : ArrayAdapter<PossibleWord>(context, R.layout.results_words_list_item) {
    private val mandatoryColor = ContextCompat.getColor(context, R.color.possible_words_mandatory)
    private val jokerColor = ContextCompat.getColor(context, R.color.possible_words_joker)
    /**
     * Until setLetters is called every flag is false, so no face is usable and getView adds no
     * colour.
     */
    private var available = BooleanArray(letters.size)
    private var mandatory = BooleanArray(letters.size)
    private var filterResults: FilterResults? = null
    /**
     * Each position has its own span object because setting the same span again on one Spannable
     * moves it; these arrays therefore limit words to letters.size characters.
     */
    private var mandatorySpans = Array(letters.size) { ForegroundColorSpan(mandatoryColor) }
    private var jokerSpans = Array(letters.size) { ForegroundColorSpan(jokerColor) }

    /**
     * The arrays are kept by reference, not copied; constructAndSpanWord changes entries of
     * available only for the length of a recursive call.
     */
    fun setLetters(filterResults: FilterResults, words: List<PossibleWord>, available: BooleanArray, mandatory: BooleanArray) {
        this.filterResults = filterResults
        this.mandatory = mandatory
        this.available = available

        clear()
        addAll(words)
    }

    /**
     * Recursively tries to build the word from the available letters, starting at [wordPosition],
     * and highlights the parts that need a mandatory letter or a joker.
     */
    private fun constructAndSpanWord(
        spannable: Spannable,
        word: PossibleWord,
        wordPosition: Int,
        offset: Int,
        available: BooleanArray
    ): Boolean {
        // Records whether this position has already received a colour, so it gets at most one.
        var bold = false
        var anySucceeded = false

        // Without filter results nothing can be built and the word stays uncoloured.
        val faces = filterResults?.getLettersPerFace(word[wordPosition] as String) ?: return false

        // The offset moves by the length of each formatted letter, so the word's display text must
        // be these letters joined in order.
        val string = language.formatLetterForDisplay(word[wordPosition] as String)
        var i = 0
        outerLoop@ while (i < faces.count()) {
            val idx = faces[i].id

            // Skips faces that are disabled or already used at an earlier position.
            if (!available[idx]) {
                i++
                continue
            }

            // skip letters equivalent to one already tried
            if (anySucceeded) {
                // Once a face has succeeded, an earlier available face with the same letter and
                // the same mandatory flag would give the same result, so this one is skipped; with
                // two plain E faces only the first is searched.
                for (j in 0 until i) {
                    if (available[faces[j].id]
                        && faces[i].currentLetter == faces[j].currentLetter
                        && mandatory[faces[i].id] == mandatory[faces[j].id]
                    ) {
                        i++
                        continue@outerLoop
                    }
                }
            }

            // At the last position any usable face completes the word.
            val success = if (wordPosition == word.size - 1) {
                true
            } else {
                // The face is reserved so deeper positions cannot reuse it, then released so the
                // caller sees the array as it was.
                available[idx] = false
                val result = constructAndSpanWord(spannable, word, wordPosition + 1, offset + string.length, available)
                available[idx] = true
                result
            }

            if (success) {
                // The first successful mandatory face colours this position, and that colour wins
                // over the joker colour.
                if (!bold && mandatory[idx]) {
                    spannable.setSpan(mandatorySpans[wordPosition], offset, offset + string.length, 0)
                    bold = true
                }
                // A joker is coloured only when it is the first face to succeed; faces [A, joker]
                // for an A leave the position uncoloured, because A succeeds first.
                if (!anySucceeded && !bold && Language.isJoker(faces[i].currentLetter)) {
                    spannable.setSpan(jokerSpans[wordPosition], offset, offset + string.length, 0)
                    bold = true
                }
                anySucceeded = true
            }
            i++
        }
        // True when at least one face at this position leads to a complete word.
        return anySucceeded
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.results_words_list_item, parent, false)
        // The jumble count in the shared row layout is hidden for this list.
        view.findViewById<View>(R.id.textViewJumbleCount).visibility = View.GONE

        // A null item throws IllegalStateException.
        val word = getItem(position) ?: error("Word cannot be null")
        val textViewWord = view.findViewById<TextView>(R.id.textViewWord)
        textViewWord.setText(language.formatWordForDisplay(word), TextView.BufferType.SPANNABLE)

        // The result is not used; spans are applied directly to the TextView's own spannable text.
        constructAndSpanWord(textViewWord.text as Spannable, word, 0, 0, available)

        view.findViewById<TextView>(R.id.textViewPoints).text = "+${word.points}"
        return view
    }
}
