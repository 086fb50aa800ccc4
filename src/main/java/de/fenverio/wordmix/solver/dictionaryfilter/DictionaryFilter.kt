package de.fenverio.wordmix.solver.dictionaryfilter

import android.util.Log
import de.fenverio.wordmix.dictionary.Dictionary
import de.fenverio.wordmix.dictionary.IterableDictionary
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.hasTwoLetterWords
import de.fenverio.wordmix.language.isJoker
import de.fenverio.wordmix.mathdict.MathDictionary
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.LetterPool
import de.fenverio.wordmix.model.PossibleWord
import de.fenverio.wordmix.utils.mapAsync
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

class DictionaryFilter(
    val language: Language,
    letters: LetterPool,
    private val jokerPenalty: Int
) {
    private val tag = DictionaryFilter::class.java.simpleName

    val cache = LetterCache(language, letters)

    val letters: Array<Letter> = ArrayList<Letter>().apply {
        // non-jokers are prepended, jokers are appended, so all jokers end up at the end
        for (letter in letters) {
            // Non-jokers keep their group but in reverse of their order in the pool.
            if (isJoker(letter.currentLetter)) {
                add(letter)
            } else {
                add(0, letter)
            }
        }
    }.toTypedArray()

    /**
     * Sorts by penalised points, highest first, and on equal points the shorter word first. E.g.
     * scores 12 and 9 put the 12-point word first, and two 10-point words of sizes 4 and 6 keep
     * size 4 ahead.
     */
    val pointsWithPenaltyComparator: Comparator<PossibleWord> = Comparator { lhs, rhs ->
        val p1 = lhs.getPointsWithPenalty(jokerPenalty)
        val p2 = rhs.getPointsWithPenalty(jokerPenalty)
        if (p1 == p2) {
            lhs.size - rhs.size
        } else {
            p2 - p1
        }
    }

    fun getFaces(letter: Letter): Array<String> = cache.getFacesPerLetter(letter.currentLetter)

    private suspend fun filterPossibleWords(dictionary: IterableDictionary, listener: (progress: Int) -> Unit): List<PossibleWord> {
        val startTime = System.currentTimeMillis()
        val possibleWords = ArrayList<PossibleWord>()
        val chunks = Ref.IntRef()
        val completedChunks = Ref.IntRef()
        val completeTasks = Ref.IntRef()

        // completed with the total number of chunks once the dictionary has been read completely
        val totalChunks = CompletableDeferred<Int>()
        val hasTwoLetterWords = language.options.hasTwoLetterWords()
        // Empty entries are dropped, and unless the language has two-letter words, every word of
        // two letters or fewer is dropped too.
        dictionary.asSequence()
            .filterNot { it.isEmpty() }
            .filter { hasTwoLetterWords || it.length > 2 }
            .chunked(3_000)
            .asFlow() // Use asFlow to convert to a Flow
            .onEach { chunks.element++ } // Count chunks that have been read
            .map { chunk -> WordConstructJob(chunk, letters, cache, language) }
            .onCompletion { totalChunks.complete(chunks.element) } // Signal that all the chunks have been read
            .flowOn(Dispatchers.IO) // Use the IO dispatcher to run the flow
            .mapAsync { job -> job.process() } // Asynchronously process each chunk
            .onEach { result ->
                // Collect possible words
                possibleWords.addAll(result)
                completeTasks.element++
                completedChunks.element++
            }
            .map { completedChunks.element * 100 / totalChunks.await() } // Progress in percent
            .distinctUntilChanged() // Only continue the flow when the value has changed
            .flowOn(Dispatchers.Default) // Run the flow on the Default dispatcher
            .collect { listener(it) } // Report the progress

        Log.d(tag, String.format("(Executed %d tasks in %d ms)", completeTasks.element, System.currentTimeMillis() - startTime))
        return possibleWords
    }

    private suspend fun buildMathWordList(listener: (progress: Int) -> Unit): List<PossibleWord> {
        val symbolsPerSymbol = buildSymbolsPerSymbolCache(cache.facesPerLetterCache)
        val possibleWords = ArrayList<PossibleWord>()
        val checkedCombinations = Ref.IntRef()
        val totalCombinations = Ref.IntRef()

        // all ordered triples of three distinct letters
        val firstThreeLetterPermutations = flow {
            for (l0 in letters)
                for (l1 in letters)
                    for (l2 in letters)
                        // With n letters this yields n·(n-1)·(n-2) triples, e.g. 210 for 7
                        // letters.
                        if (l0 != l1 && l1 != l2 && l0 != l2)
                            emit(Triple(l0, l1, l2))
        }

        // Triples that start with a joker produce no job.
        val candidates = firstThreeLetterPermutations
            .filter { (first, _, _) -> !isJoker(first.currentLetter) }
            .flowOn(Dispatchers.Default)

        // The producer counts the face combinations of the triples while the buffer lets it run up
        // to 500 jobs ahead, so progress is relative to the jobs emitted so far.
        val jobs = flow {
            CollectPermutationsJob(candidates, this@DictionaryFilter, totalCombinations).collect(this)
        }
            .buffer(500)
            .flowOn(Dispatchers.Default)

        // At most 24 jobs run at once, while results are appended to possibleWords by the single
        // collector only.
        jobs
            .map { job -> flow { EquationResultsJob(this@DictionaryFilter, symbolsPerSymbol, job).collect(this) } }
            .flattenMerge(24)
            .onEach { possibleWords.addAll(it) }
            .onEach { checkedCombinations.element++ }
            .cancellable()
            .map { checkedCombinations.element * 100 / totalCombinations.element } // Progress in percent
            .distinctUntilChanged() // Only continue the flow when the value has changed
            .flowOn(Dispatchers.Default)
            .collect { listener(it) } // Report the progress
        Log.d(tag, "${checkedCombinations.element} / ${totalCombinations.element} jobs done, ${possibleWords.size} results found")

        return possibleWords
    }

    suspend fun filter(dictionary: Dictionary, listener: (progress: Int) -> Unit): FilterResults {
        val startTime = System.currentTimeMillis()
        // Listeners always see 0 first and 100 last. Any other dictionary type yields an empty,
        // still sorted result.
        listener(0)
        val wordList: List<PossibleWord> = when (dictionary) {
            is IterableDictionary -> filterPossibleWords(dictionary, listener)
            is MathDictionary -> buildMathWordList(listener)
            else -> emptyList()
        }
        listener(100)
        val elapsedTime = System.currentTimeMillis() - startTime
        Log.d(tag, String.format("Found %d possible words in %d ms", wordList.size, elapsedTime))

        return withContext(Dispatchers.Default) {
            FilterResults(cache, wordList.sortedWith(pointsWithPenaltyComparator))
        }
    }
}
