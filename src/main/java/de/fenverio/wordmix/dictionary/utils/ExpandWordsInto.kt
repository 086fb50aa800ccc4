/*
 * Passes every string from the source flow, in order, through expandWords into the given
 * collector.
 */
package de.fenverio.wordmix.dictionary.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun DictionaryUtils.expandWordsInto(
    source: Flow<String>,
    collector: FlowCollector<String>
) {
    source.collect {
        collector.expandWords(it)
    }
}
