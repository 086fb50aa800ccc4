/*
 * Generates word suggestions for a letter-tile puzzle from precomputed filter results and a shared
 * pool of letters. One path builds a single starting word right away: it picks a candidate word,
 * assigns a free letter to each of its faces, and lays those letters out in a linked row or
 * column. The other two paths run a SuggestTask once per letter and gather every word the tasks
 * find. One gathers for the letters of a group and reports progress, while the other gathers for
 * letters outside an excluded group and removes duplicates. All the searching runs on
 * Dispatchers.Default.
 */
package de.fenverio.wordmix.solver.suggester

import android.util.Log
import de.fenverio.wordmix.dictionary.WordStatus
import de.fenverio.wordmix.model.Direction
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.LetterGroup
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.Link
import de.fenverio.wordmix.model.Word
import de.fenverio.wordmix.solver.dictionaryfilter.FilterResults
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The pool's letters are mutated directly by suggestInitialWord (face, position, links) and by
 * suggestNewWords (unlinked).
 */
class Suggester(private val results: FilterResults, private val letters: LetterPool) {
    private val tag = Suggester::class.java.simpleName

    suspend fun suggestInitialWord(): Word? {
        return withContext(Dispatchers.Default) {
            // Indexed by letter id, so every id must lie in 0 until letters.size; it stops one
            // tile being placed twice in the word.
            val used = BooleanArray(letters.size) { false }
            if (results.possibleWords.isEmpty()) return@withContext null
            // Only the first 100 candidates are drawn from; a shorter list is used whole.
            val word = results.possibleWords.take(100).random()

            // 50/50 chance to horizontal or vertical
            val horizontal = Random.nextBoolean()

            var first: Letter? = null
            var prevLetter: Letter? = null

            Log.d(tag, "Trying to construct: $word")
            for (face in word) {
                val possibleLetters = results.getLettersPerFace(face)
                var i = 0
                // chose the next not-used letter for this face
                while (used[possibleLetters[i].id] && i < possibleLetters.size - 1) i++

                val letter = letters.get(possibleLetters[i].id)
                if (used[letter.id]) {
                    throw IllegalStateException("Trying to construct $word but all letters for $face are already used")
                }
                used[letter.id] = true
                letter.currentFace = face

                if (prevLetter == null) {
                    // first letter goes to a random position, offset so the whole word (55 units per letter) is centered
                    letter.unlinkAll()
                    // x and y are uniform in roughly [-100, 100), giving a random spot near the
                    // origin.
                    val x = (Math.random().toFloat() - 0.5f) * 200f
                    val y = (Math.random().toFloat() - 0.5f) * 200f

                    if (horizontal)
                        // With x = 0, a 4-letter horizontal word starts at -110 and spans 220
                        // units; 27.5 is half a letter, centring the other axis.
                        letter.moveTo(x - word.size * 55f * 0.5f, y - 27.5f)
                    else
                        letter.moveTo(x - 27.5f, y - word.size * 55f * 0.5f)
                    first = letter
                } else {
                    // for all other letters, link them and move them close to the last one
                    letter.unlinkAll()
                    // The letter is positioned next to its predecessor before linking; a null from
                    // doLink means the link was refused.
                    letter.moveRelativeTo(prevLetter, if (horizontal) Link.LEFT else Link.TOP)
                    letter.doLink(prevLetter) ?: throw IllegalStateException(
                        String.format("Letter %s is supposed to link to %s", prevLetter.currentLetter, letter.currentLetter)
                    )
                }
                prevLetter = letter
            }

            val direction = if (horizontal) Direction.HORIZONTAL else Direction.VERTICAL
            // first is set on the first pass of the loop, so it is non-null for any word with at
            // least one face.
            val result = Word(direction, first!!)
            result.status = WordStatus.NOT_A_WORD
            result
        }
    }

    suspend fun suggestWordsInGroup(group: LetterGroup, progress: (Int) -> Unit = {}): List<Word> {
        val all = mutableListOf<Word>()

        // One cold flow per group letter; no search starts until collect.
        val flows = group.map {
            flow {
                emit(SuggestTask(results, letters, it, group).findWordsForLetter())
            }
        }

        var i = 0
        // flowOn moves only the searches to Default, while onEach runs downstream in the caller's
        // context one result at a time, so all and i need no lock; with 4 letters the third result
        // reports 75.
        flows.merge()
                .flowOn(Dispatchers.Default)
                .onEach {
                    all.addAll(it)
                    i++
                    progress(i * 100 / group.size())
                }
                .collect()

        Log.d(tag, "Found ${all.size} possible words to suggest")
        return all
    }

    suspend fun suggestNewWords(exclude: LetterGroup): List<Word> {
        return withContext(Dispatchers.Default) {
            // The set drops duplicates according to Word's equality.
            val set = mutableSetOf<Word>()

            coroutineScope {
                letters.forEach { letter ->
                    if (exclude.isInGroup(letter)) return@forEach

                    letter.unlinkAll()
                    // The task works on a copy of the pool letter, taken after that letter has
                    // been unlinked.
                    val letter1 = Letter(letter)
                    val task = SuggestTask(results, letters, letter1, exclude)

                    // Children run concurrently, hence the synchronized add; coroutineScope
                    // returns only after all have finished, so the log and toList see every
                    // result.
                    launch {
                        val words = task.findWordsForLetter()

                        synchronized(set) {
                            set.addAll(words)
                        }
                    }
                }
            }

            Log.d(tag, "Found ${set.size} possible words to suggest")
            set.toList()
        }
    }
}
