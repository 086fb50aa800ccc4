/*
 * Wraps an untyped flow so that each list of words it emits arrives downstream paired with the
 * given table name.
 */
package de.fenverio.wordmix.dictionary.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TaggedWordsFlow(
    private val flow: Flow<*>,
    private val table: String
): Flow<Pair<List<String>, String>> {

    override suspend fun collect(collector: FlowCollector<Pair<List<String>, String>>) {
        // Each emitted element must be a List, or the collector's cast throws ClassCastException.
        flow.collect(TaggedWordsCollector<Any?>(collector, table))
    }

}
