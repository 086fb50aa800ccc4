/*
 * Counts the words across all tables by expanding each table's flow with DictionaryUtils,
 * collecting it fully, and summing the counts in list order.
 */
package de.fenverio.wordmix.dictionary.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.count

internal class WordCounter(
    private val tables: List<Pair<Flow<String>, String>>,
    private val utils: DictionaryUtils
) {
    suspend operator fun invoke(): Int {
        return tables.fold(0) { acc, pair ->
            acc +
                    with(utils) { pair.first.expandWords() }.count()
        }
    }
}

internal suspend fun List<Pair<Flow<String>, String>>.countWords(utils: DictionaryUtils) = WordCounter(this, utils)()
