/*
 * Forwards each received value downstream as a list of words, paired with one fixed table name.
 */
package de.fenverio.wordmix.dictionary.utils

import kotlinx.coroutines.flow.FlowCollector

internal class TaggedWordsCollector<T>(
    private val collector: FlowCollector<Pair<List<String>, String>>,
    private val table: String
): FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Only the List type is checked at runtime; non-String elements pass here unnoticed.
        @Suppress("UNCHECKED_CAST")
        val words: List<String> = value as List<String>
        collector.emit(words to table)
    }

}
